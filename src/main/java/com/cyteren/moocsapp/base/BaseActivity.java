/*
 * Builds every screen as a shared top bar plus a subclass layout inflated into its content area.
 * onCreate tracks the activity in MyActivityManager and registers with EventBus when a @Subscribe
 * method exists. It then asks the subclass hooks for layout, title, bar visibility and button
 * setup, and calls initPage last. Top-bar clicks go to the onClickTop* hooks, while views that use
 * the activity itself as listener reach onClickEvent. onDestroy undoes both registrations.
 */
package com.cyteren.moocsapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.global.MyActivityManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Activity基类：顶部标题栏 + 子类布局
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private View topLeftText;
    private View topRightText;
    private View topRightImgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.add(this);
        registerEventBus(this);
        // Runs before any content view is set, so subclasses can act before the layout exists.
        beforeOnCreate();
        setContentView(R.layout.base_activity_top);
        // attachToRoot is true, so the subclass layout becomes a child of base_content inside the
        // shared bar layout.
        getLayoutInflater().inflate(setLayout(), (ViewGroup) findViewById(R.id.base_content), true);
        ((TextView) findViewById(R.id.top_title)).setText(setOnTopTitle());

        View topLeftBtn = findViewById(R.id.ib_top_left);
        topLeftText = findViewById(R.id.top_left_text);
        topRightText = findViewById(R.id.top_right_text);
        topRightImgBtn = findViewById(R.id.ib_top_right);
        // Each hook is read once here; the defaults show the bar and the left button and hide the
        // left text, the right text and the right image button.
        findViewById(R.id.top_bar).setVisibility(setTopVisiable() ? View.VISIBLE : View.GONE);
        topLeftBtn.setVisibility(setTopLeftBtnVisiable() ? View.VISIBLE : View.GONE);
        topLeftText.setVisibility(setTopLeftTextBtnVisiable() ? View.VISIBLE : View.GONE);
        topRightText.setVisibility(setTopRighTextBtnVisiable() ? View.VISIBLE : View.GONE);
        topRightImgBtn.setVisibility(setTopRightImgBtnVisiable() ? View.VISIBLE : View.GONE);
        setTopLeftBtnText();
        setTopRightBtnText();
        setTopRightImgBtnBackGround();

        // 标题栏按钮用自己的监听，子类重写onClick也不影响返回
        View.OnClickListener topListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left button, the right text and the right image button get this
                // listener, so the final branch is reached by the left button.
                if (v == topRightText) {
                    onClickTopRightText(v);
                } else if (v == topRightImgBtn) {
                    onClickTopRightBtn(v);
                } else {
                    onClickTopLeftBtn(v);
                }
            }
        };
        topLeftBtn.setOnClickListener(topListener);
        topRightText.setOnClickListener(topListener);
        topRightImgBtn.setOnClickListener(topListener);

        // Called last so subclasses can rely on the inflated layout and the configured top bar.
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.remove(this);
        // Registration is conditional, so unregister only when this instance was actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus只接受带@Subscribe方法的类
     */
    static void registerEventBus(Object subscriber) {
        // getMethods lists public methods including inherited ones, so a public @Subscribe in a
        // superclass counts; returning after the first match registers at most once.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    protected abstract int setLayout();

    protected abstract String setOnTopTitle();

    protected abstract void initPage();

    protected void beforeOnCreate() {
    }

    protected boolean setTopVisiable() {
        return true;
    }

    protected boolean setTopLeftBtnVisiable() {
        return true;
    }

    protected boolean setTopLeftTextBtnVisiable() {
        return false;
    }

    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    protected boolean setTopRighTextBtnVisiable() {
        return false;
    }

    protected void setTopLeftBtnText() {
    }

    protected void setTopRightBtnText() {
    }

    protected void setTopRightImgBtnBackGround() {
    }

    protected void onClickTopLeftBtn(View v) {
        finish();
    }

    protected void onClickTopRightText(View v) {
    }

    protected void onClickTopRightBtn(View v) {
    }

    protected void onClickEvent(View v) {
    }

    @Override
    public void onClick(View v) {
        // Subclasses that call setOnClickListener(this) handle those clicks by overriding
        // onClickEvent.
        onClickEvent(v);
    }

    protected View getTopLeftText() {
        return topLeftText;
    }

    protected View getTopRightText() {
        return topRightText;
    }

    protected View getTopRightImgBtn() {
        return topRightImgBtn;
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * With isFinish true the current screen finishes right after starting the target.
     */
    protected void intentActivity(Context context, Class<?> cls, boolean isFinish) {
        startActivity(new Intent(context, cls));
        if (isFinish) {
            finish();
        }
    }
}
