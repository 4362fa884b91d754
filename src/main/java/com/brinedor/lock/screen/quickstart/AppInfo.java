/*
 * Serializable holder for one app's label, package name and checked flag. BubbleView loads the
 * app's icon by its package name and shows the check mark only while checked is true.
 */
package com.brinedor.lock.screen.quickstart;

import java.io.Serializable;

/**
 * 封装app的信息: 名称, 包名, 是否选中
 *
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 5588461906751756275L;
    private String label; // 名称
    private String packageName; // 包名
    private boolean checked;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
