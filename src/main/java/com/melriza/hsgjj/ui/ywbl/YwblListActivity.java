/*
 * Presents a fixed menu of eight business-handling entries and opens the matching screen when one
 * is tapped. getdata builds one map per row, with an icon resource under "icon" and a title under
 * "title", and YwblListAdapter renders them in list order. The click listener maps each row
 * position to a target activity, a title and a drawreason code. The private startActivity helper
 * sends the user to LoginActivity instead whenever the application reports an empty user id. The
 * positions in the click switch must stay in step with the order in which getdata adds its rows.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.YwblListAdapter;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.ui.more.DkzxActivity;
import com.melriza.hsgjj.ui.more.HkzhbgActivity;
import com.melriza.hsgjj.ui.more.LoginActivity;
import com.melriza.hsgjj.ui.more.ZgxxbgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YwblListActivity extends BaseActivity {
    private ListView listview;
    private YwblListAdapter madapter;

    @Override
    protected int getLayout() {
        // The layout must contain a ListView with id listview, because findView looks it up there
        // and initParams dereferences the result.
        return R.layout.activity_zhcxlist;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("业务办理");

        // The adapter is built once from the static list that getdata returns, so the menu never
        // changes while the screen is open.
        madapter = new YwblListAdapter(this, getdata());
        listview.setAdapter(madapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position is the row index in the list from getdata. For example, tapping the
                // fourth row gives position 3, which opens ChgjjdktqActivity with drawreason
                // "019". A position outside 0 to 7 matches no case and does nothing.
                switch (position) {
                    case 0:
                        startActivity(ZgxxbgActivity.class, "职工信息变更", ""); // 职工信息变更
                        break;
                    case 1:
                        startActivity(TqhkOneActivity.class, "提前还款", ""); // 提前还款
                        break;
                    case 2:
                        startActivity(HkzhbgActivity.class, "还款账户变更", ""); // 还款账户变更
                        break;
                    case 3:
                        startActivity(ChgjjdktqActivity.class, "偿还公积金贷款提取", "019"); // 偿还公积金贷款提取
                        break;
                    case 4:
                        // LtxTqActivity serves both this row and the next one, and only the title
                        // and drawreason extras ("101" here, "106" below) tell them apart.
                        startActivity(LtxTqActivity.class, "离退休提取", "101"); // 离退休提取
                        break;
                    case 5:
                        startActivity(LtxTqActivity.class, "下岗失业提取", "106"); // 下岗失业提取
                        break;
                    case 6:
                        startActivity(DkzxActivity.class, "贷款咨询", "106"); // 贷款咨询
                        break;
                    case 7:
                        startActivity(WtkhqyActivity.class, "委托扣划签约与解约", "qy"); // 委托扣划签约与解约
                        break;

                }
            }
        });
    }


    @Override
    protected void findView() {
        listview = (ListView) findViewById(R.id.listview);
    }

    private List<Map<String, Object>> getdata() {
        List<Map<String, Object>> list = new ArrayList<>();
        // The map variable gets a fresh HashMap before each new row. Each list element is
        // therefore a separate map, and no later put overwrites an earlier row's icon or title.
        Map<String, Object> map = new HashMap<>();

        map.put("icon", R.mipmap.icon_zgxxbg);
        map.put("title", "职工信息变更");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_tqhk);
        map.put("title", "提前还款");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_hkfsbg);
        map.put("title", "还款账户变更");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_chgjjdktq);
        map.put("title", "偿还公积金贷款提取");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_ltxtq);
        map.put("title", "离退休提取");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_xgsytq);
        map.put("title", "下岗失业提取");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_dkzx);
        map.put("title", "贷款咨询");
        list.add(map);
        map = new HashMap<>();
        map.put("icon", R.mipmap.icon_wtkhqy);
        map.put("title", "委托扣划签约与解约");
        list.add(map);
        return list;
    }

    /**
     * When isUserIdEmpty() is true the user is sent to LoginActivity and the title and drawreason
     * extras are not attached; otherwise the chosen screen opens with both extras.
     */
    private void startActivity(Class cls, String title, String drawreason) {
        Intent intent = new Intent();
        if (GjjApplication.getInstance().isUserIdEmpty()) {
            intent.setClass(this, LoginActivity.class);
        } else {
            intent.setClass(this, cls);
            intent.putExtra("title", title);
            intent.putExtra("drawreason", drawreason);
        }
        // This call resolves to the framework's startActivity(Intent), not to this three-argument
        // helper, because the only argument is an Intent.
        startActivity(intent);
        // The slide-in transition is applied to both outcomes, the login redirect and the chosen
        // screen.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
