/*
 * Drills down a region tree in a single list: each tap records the row's name and swaps the
 * adapter to that row's children, with clickPosition tracking the current depth. The tree comes
 * from Utils.getAreas. When a district at depth 2 has no children, the chosen province, city and
 * district names are returned with result code 101, which AddressActivity reads. mAreas1 to
 * mAreas3 hold the chosen node at each depth, so the next tap can index into its children.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.AddressChooseAdapter;
import com.evravo.android.models.AreasEntity;
import com.evravo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址区域选择
 */
public class AddressChooseActivity extends BaseActivity {
    private ListView mLvChooseList;
    private AddressChooseAdapter mAdapter;
    private List<AreasEntity> mLtAreas = new ArrayList<>();
    private AreasEntity mAreas1;
    private AreasEntity mAreas2;
    private AreasEntity mAreas3;
    private AreasEntity mAreas4;
    /**
     * Only increases, one step per tap in the switch below, from 0 up to at most 4.
     */
    private int clickPosition = 0;//当前列表所在级别 0省 1市 2区 3街道
    
    private String province = "";
    private String city = "";
    private String area = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_choose;
    }

    @Override
    protected void findViews() {
        mLvChooseList = (ListView) findViewById(R.id.lv_chosse_list);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.choice_city));
        setBack();
        mLtAreas.addAll(Utils.getAreas(this));
        mAdapter = new AddressChooseAdapter(this, mLtAreas);
        mLvChooseList.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        mLvChooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (clickPosition) {
                    case 0://点击列表项为省一级时
                        // position indexes mLtAreas here but the chosen node's children in later
                        // cases, matching whichever list the adapter shows at that depth.
                        mAreas1 = mLtAreas.get(position);//记录点击的1级item
                        province=mAreas1.getName();
                        mAdapter.setmList(mAreas1.getCell()); //更改适配数据源为选中列表
                        mAdapter.notifyDataSetChanged();
                        clickPosition = 1;
                        break;
                    case 1://点击列表项为市一级时
                        mAreas2 = mAreas1.getCell().get(position);//记录点击的2级item
                        city=mAreas2.getName();
                        mAdapter.setmList(mAreas2.getCell()); //更改适配数据源为选中列表
                        mAdapter.notifyDataSetChanged();
                        clickPosition = 2;
                        break;
                    case 2://点击列表项为区一级时
                        mAreas3 = mAreas2.getCell().get(position);//记录点击的3级item
                        area=mAreas3.getName();
                        // A district with no children ends the pick: the three names go back with
                        // result 101 and the activity finishes.
                        if (null == mAreas3.getCell()) {
                            Intent intent = new Intent();
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("area", area);
                            setResult(101, intent);
                            AddressChooseActivity.this.finish();
                        }
                        mAdapter.setmList(mAreas3.getCell()); //更改适配数据源为选中列表
                        mAdapter.notifyDataSetChanged();
                        clickPosition = 3;
                        break;
                    case 3://点击列表项为街道时
                        // Street level: finishing here does not call setResult, so the caller gets
                        // no region from this level.
                        mAreas4 = mAreas3.getCell().get(position);//记录点击的4级item
                        if (null == mAreas4.getCell()) {
                            AddressChooseActivity.this.finish();
                        }
                        mAdapter.setmList(mAreas4.getCell()); //更改适配数据源为选中列表
                        mAdapter.notifyDataSetChanged();
                        clickPosition = 4;
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
