// Stand-in for the RongCloud IM kit's chat input extensions (not served): holds its context only.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	private final RongContext mContext;

	public InputProvider(RongContext context) {
		mContext = context;
	}

	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
