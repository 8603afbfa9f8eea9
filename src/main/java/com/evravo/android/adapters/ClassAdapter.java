/*
 * Shows product categories in a RecyclerView, each row holding a category image and a
 * non-scrolling grid of its sub-types. Tapping the image or a grid cell opens
 * CommodityListActivity with "cate" set to "1". The "gcid" extra carries the category's id for the
 * image, or the tapped sub-type's id for a cell. Each ViewHolder owns its grid adapter, which is
 * refilled with the row's sub-types on every bind.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.CommodityListActivity;
import com.evravo.android.models.ClassifyEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollGridView;

import java.util.List;

/*
分类
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    private List<ClassifyEntity> mList;
    private ImageLoader mImageLoader;
    private Context mContext;

    public ClassAdapter(Context context){
        mContext=context;
        mImageLoader = ImageLoader.getInstance();
    }
    /**
     * No notify method is called; a null list yields zero rows.
     */
    public void setmList(List<ClassifyEntity> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class, parent, false);
        ViewHolder mViewHolder=new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mRv;
        private ImageView mIv;
        private NoScrollGridView detailcate;
        /**
         * Created once per holder and reused across rebinds, so a bind only swaps its data.
         */
        private ClassDetailCateAdapter cateAdapter;
        public ViewHolder(View itemView) {
            super(itemView);
            mRv=(RelativeLayout)itemView.findViewById(R.id.rv_main);
            mIv=(ImageView)itemView.findViewById(R.id.iv_class_img);
            detailcate=(NoScrollGridView)itemView.findViewById(R.id.detailcate);
            cateAdapter=new ClassDetailCateAdapter(mContext);
            detailcate.setAdapter(cateAdapter);
            // The row height is the screen width divided by 2.99, truncated; a 1080 px wide
            // display gives 361 px.
            ViewGroup.LayoutParams mPar = mRv.getLayoutParams();
            mPar.height = (int) (LAppLication.mManager.getDefaultDisplay()
                    .getWidth() / 2.99);//显示的高度
            mRv.setLayoutParams(mPar);
        }
        /**
         * Both listeners are replaced on each bind so they capture the current row's entity, not
         * one bound earlier to this recycled holder.
         */
        private void showData(final ClassifyEntity data,final int position) {
            mImageLoader.displayImage(data.getGc_pic(),mIv, OptionsUtil.getListOptions());
            cateAdapter.setData(mList.get(position).getmType());
            detailcate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent=new Intent(mContext, CommodityListActivity.class);
                    intent.putExtra("cate", "1");
                    // The grid index i is used directly as an index into the row's sub-type list,
                    // the same list handed to the grid adapter above.
                    intent.putExtra("gcid",data.getmType().get(i).getId());
                    mContext.startActivity(intent);
                }
            });
            mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, CommodityListActivity.class);
                    intent.putExtra("cate", "1");
                    intent.putExtra("gcid", data.getGc_id());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
