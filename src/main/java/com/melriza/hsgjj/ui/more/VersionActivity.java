/*
 * Shows the installed version string and an update button, and keeps an UpdateManager that is
 * asked to install the package when the system's unknown-app-sources settings screen returns.
 * btn_update is bound in findView and must be set before initParams attaches its listener. manager
 * is created in initParams, so initParams must have run before any install result arrives.
 */
package com.melriza.hsgjj.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Util.UpdateManager;

public class VersionActivity extends BaseActivity {

    private TextView version;
    private Button btn_update;
    private UpdateManager manager;
    public static final String TAG = "VersionActivity";
    private final int REQUEST_CODE_UNKNOWN_APP=101;

    @Override
    protected int getLayout() {
        return R.layout.activity_version;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("版本信息");

        manager = new UpdateManager(this, false);
        btn_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void findView() {
        version = (TextView) findViewById(R.id.version);
        version.setText(GjjApplication.getInstance().getCurrenVersion());
        btn_update = (Button)findViewById(R.id.btn_update);
    }

    /**
     * Opens the system screen where the user can allow installs for this app, addressed by a
     * "package:" URI built from the package name; the answer comes back to onActivityResult tagged
     * with REQUEST_CODE_UNKNOWN_APP (101).
     */
    public void getPermissionForInstall(){
        Uri packageURI = Uri.parse("package:" + VersionActivity.this.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        startActivityForResult(intent,REQUEST_CODE_UNKNOWN_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 101, including the user backing out, leads to installApk;
        // other request codes fall through to the superclass only.
        if(requestCode == REQUEST_CODE_UNKNOWN_APP){
            manager.installApk();
        }
    }
}
