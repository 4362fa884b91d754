/*
 * Shows one custom password style as a Fresco-loaded thumbnail, with an in-use icon, and reports
 * taps on the thumbnail to an ItemListener along with the bound model. Every constructor inflates
 * the same row layout into this view. setModel loads the thumbnail and then consults two stored
 * preferences to decide whether the icon shows.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.FileUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

public class PasswordStyleItemView extends RelativeLayout {

    private CustomPassword model;
    private SimpleDraweeView thumbView;
    private ImageView useIcon;
    private ItemListener itemListener;

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public PasswordStyleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PasswordStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PasswordStyleItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this RelativeLayout, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.view_cus_password_style_item, this, true);
        thumbView = (SimpleDraweeView) this.findViewById(R.id.img_thumb);
        useIcon = (ImageView) this.findViewById(R.id.img_use);
        // Only the thumbnail reports clicks; the rest of the row does not.
        thumbView.setOnClickListener(new ItemClickListener());
    }

    public void setModel( CustomPassword customPassword ) {
        this.model = customPassword;
        // A null model only clears the field; the thumbnail and icon keep what they last showed.
        if (this.model != null) {

            loadThumb(thumbView,model);

            String defaultLockType = PreferencesUtils.getString("PWD_TYPE", "PWD_TYPE_NONE", getContext());
            // The icon is updated only when the stored lock type is the custom one; otherwise its
            // visibility stays as it was.
            if (defaultLockType.equals("PWD_TYPE_CUSTOM"))
            {
                // mark the style that is currently in use
                int activeStyleId = PreferencesUtils.getInt(this.getContext(),"diy_password_mode",0);
                // Shows the icon when the stored style id equals this row's, e.g. a stored 3 and a
                // model styleId of 3.
                if (activeStyleId==this.model.styleId)
                    useIcon.setVisibility(View.VISIBLE);
                else
                    useIcon.setVisibility(View.GONE);
            }

        }
    }

    private static void loadThumb(final SimpleDraweeView v, final CustomPassword pwd) {
        if (v!=null && pwd!=null) {
            // The tag keeps the last path requested, so rebinding the same model does not restart
            // the image load.
            Object loadedPath = v.getTag(R.id.image_loader_url);
            // reload only when the image path changed
            if (loadedPath == null || ( loadedPath!= null && !loadedPath.equals(pwd.imagePath)))
            {
                v.setTag(R.id.image_loader_url,pwd.imagePath);
                // Passing the old controller lets Fresco reuse it instead of building a new one
                // from scratch.
                v.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(FileUtils.getAssetUriFromPath(pwd.imagePath))
                        .setOldController(v.getController())
                        .build());
            }
        }
        else
        {
            // setModel never calls this with a null model, and thumbView is set in initViews, so
            // that route does not reach this branch.
            v.setImageBitmap(null);
        }
    }

    public CustomPassword getModel() {
        return this.model;
    }

    private class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (PasswordStyleItemView.this.itemListener != null) {
                // The model passed on is whatever setModel last bound, which is null if it was
                // never called.
                CustomPassword style = PasswordStyleItemView.this.getModel();
                PasswordStyleItemView.this.itemListener.onItemClick(style);
            }
        }
    }

    public interface ItemListener{
        public void onItemClick(CustomPassword model);
    }
}
