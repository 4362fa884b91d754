/*
 * Lists the stored custom password styles, and opens the photo picker for the style the user taps.
 * The list comes from the CustomPasswordManager singleton through a PasswordStyleAdapter. The
 * activity subscribes to EventBus from onCreate to onDestroy. A successful PasswordUpdateEvent
 * carrying the custom-updated message redraws the rows, so their in-use marks are re-evaluated.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.StyleInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetCustomPasswordActivity extends AppCompatActivity {

    private ListView styleList;
    private PasswordStyleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_custom_password);
        // Registering here and unregistering in onDestroy scopes event delivery to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
        this.styleList = (ListView) findViewById(R.id.list_customer_style);
        setupStyleList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which notifyDataSetChanged requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PasswordUpdateEvent event) {
        if (event.isSuccess()) {
            // The message must be non-null, since equals is called on it.
            if (event.getMessage().equals("MSG_PWD_CUSTOM_UPDATED")) {
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setupStyleList() {
        CustomPasswordManager manager = CustomPasswordManager.getInstance();
        ArrayList<CustomPassword> list = manager.getCustomPasswords();
         this.adapter = new PasswordStyleAdapter(this, list );
        this.adapter.setStyleClickListener(new PasswordStyleAdapter.StyleClickListener() {
            @Override
            public void onStyleClick(CustomPassword model) {
                if (model!=null) {
                    openStyleDetail(model);
                }
            }
        });
        this.styleList.setAdapter(this.adapter);
    }


    private void openStyleDetail( CustomPassword password ) {
        if (password!=null) {
            // A style with no StyleInfo opens nothing.
            StyleInfo styleInfo = CustomPasswordManager.getInstance().getStyleInfo(password.styleId);
            if (styleInfo!=null) {
                Intent intent = new Intent(SetCustomPasswordActivity.this, PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount", styleInfo.imageCount);
                intent.putExtra("SelectedStyleId", password.styleId);
                // No PWD_FOR_OBJECT is sent, so the picker uses its phone-lock tag; startActivity
                // ignores whatever result the picker sets.
                startActivity(intent);
            }
        }
    }

}
