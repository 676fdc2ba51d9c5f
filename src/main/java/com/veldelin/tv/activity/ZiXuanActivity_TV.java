/*
 * Hosts ZiXuanFragment on a TV screen titled "自选课程" and registers itself with AppManager and the
 * inherited activities list. Every key event goes to the fragment first, before normal dispatch.
 * While the static blockFocus flag is set, the activity then consumes the event, so default focus
 * movement never runs.
 */
package com.veldelin.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.fragment.ZiXuanFragment;

public class ZiXuanActivity_TV extends BaseActivity {


    /**
     * Static, so it is shared by all instances and can be set from outside this class; while true,
     * dispatchKeyEvent reports every key as handled once the fragment has seen it.
     */
    public static  boolean   blockFocus=false;

    //自选课程Fragment
    private ZiXuanFragment zixuanFragment;
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tv_second);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        activities.add(this);
        initView();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("自选课程");
        //获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        //获取FragmentTransaction
        FragmentTransaction transaction = fm.beginTransaction();
        // 实例化自选Fragment
        zixuanFragment=new ZiXuanFragment();
        // The fragment fills the fragment_page container; commit only schedules the transaction,
        // so the fragment is not attached when initView returns.
        transaction.replace(R.id.fragment_page, zixuanFragment);
        transaction.commit();
    }

    //    分发按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The fragment receives every key event, down and up, whatever blockFocus is, and its
        // return value is ignored.
        zixuanFragment.dispatchKeyEvent(event);

        if(!blockFocus) {
            return super.dispatchKeyEvent(event);
        }
        else{
            System.out.println("blockFocus = "+blockFocus);
            return true;
        }
    }
}
