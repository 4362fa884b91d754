/*
 * Shows the apps from Constants.appInfos grouped by initial, with one list row per initial and a
 * grid of app bubbles inside each row, next to a SideBar of the same initials. Both the row order
 * and the side bar order use RECENT_FIRST, so a side bar letter maps to a list position through
 * getPositionForChar. Touching a letter scrolls the list to its row, and each scroll sends the
 * initials on screen back to the side bar to highlight them. Clicks on bubbles reach the
 * OnAppClickListener, and updateData swaps in new grouped data.
 */
package com.brinedor.lock.screen.quickstart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListSortAppsView extends LinearLayout implements View.OnKeyListener {
    private ListView listView;
    private SideBar sideBar;
    /**
     * updateData replaces this field; the side bar and scroll listeners read it on each call, so
     * they follow the replacement.
     */
    private SectionAdapter adapter;
    private OnAppClickListener clickListener;

    /**
     * Initial order with the recent group's key '%' always first, ahead of '#' and the letters.
     */
    static final Comparator<Character> RECENT_FIRST = new Comparator<Character>() {
        @Override
        public int compare(Character a, Character b) {
            if (a.charValue() == b.charValue()) return 0;
            if (a == '%') return -1;
            if (b == '%') return 1;
            // The remaining keys fall back to char order, so '#' (35) sorts before '?' (63) and
            // both before 'A'. For example, {'C','%','#'} sorts to '%','#','C'.
            return a.compareTo(b);
        }
    };

    public void setClickViewListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAppClickListener {
        void onAppClick(AppInfo appInfo);
    }

    public ListSortAppsView(Context context) {
        this(context, null);
    }

    public ListSortAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSortAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.foto_apps_sort_customize_application, this);
        listView = (ListView) inflate.findViewById(R.id.foto_apps_listview);
        sideBar = (SideBar) inflate.findViewById(R.id.foto_apps_slid);
        initAdapter();
    }

    private void initAdapter() {

        // Constants.appInfos is read once, at construction; later data arrives through updateData.
        ArrayList<AppInfo> appInfos = Constants.appInfos;
        if (appInfos != null) {
            HashMap<Character, ArrayList<AppInfo>> resultMap = AppGrouper.groupByInitial(appInfos);

            adapter = new SectionAdapter(resultMap, getContext());
            listView.setAdapter(adapter);

            // ----side bar intialize begin
            List<Character> charList = new ArrayList<>();

            for (Character key : resultMap.keySet()) {
                charList.add(key);
            }
            // Uses the same comparator as the adapter's indexChars, so side bar slot i and list
            // row i name the same initial.
            Collections.sort(charList, RECENT_FIRST);

            sideBar.setDisplayChar(charList.toArray(new Character[charList.size()]));
        } else {

            // With no app list the adapter is empty and the side bar gets no chars, so it draws
            // nothing and ignores touches.
            HashMap<Character, ArrayList<AppInfo>> resultMap = new HashMap<>();
            adapter = new SectionAdapter(resultMap, getContext());
            listView.setAdapter(adapter);

        }


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(Character letter) {
                // -1 means the letter has no row, and in that case the list stays where it is.
                int position = adapter.getPositionForChar(letter);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    public SectionAdapter getAppListAdapter() {
        return adapter;
    }

    /**
     * Recomputes the initials on screen on every scroll and passes them to the side bar for
     * highlighting.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int position, int visibleItemCount, int totalItemCount) {
            // With nothing to show, the side bar keeps its previous highlight.
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            List<Character> visibleChars = new ArrayList<>();
            // Gathers each on-screen row's initial once. visibleItemCount is the visible row count, and
            // getCharAt gives null past the end, so null can enter the list.
            for (int i = position; i < position + visibleItemCount; i++) {
                Character initial = adapter.getCharAt(i);
                if (!visibleChars.contains(initial)) {
                    visibleChars.add(initial);
                }
            }
            if (sideBar != null) {
                sideBar.setVisibleChar(visibleChars);
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Grid of the apps in one section. getView inflates a fresh bubble item for every position and
     * routes its click to the outer OnAppClickListener.
     */
    class AppGridAdapter extends BaseAdapter {
        List<AppInfo> apps;
        Context context;

        public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
            super();
            this.apps = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(context, R.layout.foto_apps_customize_application, null);
            BubbleView bubbleView = (BubbleView) view.findViewById(R.id.bubb);
            bubbleView.setClickViewListener(new BubbleView.OnBubbleClickListener() {
                @Override
                public void onBubbleClick(AppInfo appInfo) {
                    if (clickListener != null) {
                        clickListener.onAppClick(appInfo);
                    }
                }
            });
            bubbleView.setModel(apps.get(position));

            return view;
        }

    }

    /**
     * One row per initial. indexChars holds the map's keys sorted by RECENT_FIRST, so row p shows
     * the initial indexChars[p] and the apps mapped to it.
     */
    public class SectionAdapter extends BaseAdapter {

        private HashMap sectionMap;
        private List<Character> indexChars;
        private Context context;

        public SectionAdapter(HashMap sectionMap, Context context) {
            this.sectionMap = sectionMap;
            this.context = context;

            indexChars = new ArrayList<>();

            for (Object key : sectionMap.keySet()) {
                indexChars.add((Character) key);
            }
            Collections.sort(indexChars, RECENT_FIRST);
        }

        public synchronized void updateData(HashMap resultMap) {


            // Builds a new adapter from resultMap and installs it on the list; the letter and
            // scroll listeners then reach it through the outer field.
            adapter = new SectionAdapter(resultMap, getContext());
            listView.setAdapter(adapter);

            // ----side bar intialize begin
            List<Character> charList = new ArrayList<>();

            for (Character key : (Set<Character>) resultMap.keySet()) {
                charList.add(key);
            }
            Collections.sort(charList, RECENT_FIRST);

            sideBar.setDisplayChar(charList.toArray(new Character[charList.size()]));


            // Also points this instance's map at the new data before notifying.
            sectionMap = resultMap;

            List<Character> keyList = new ArrayList<>();

            for (Character key : (Set<Character>) sectionMap.keySet()) {
                keyList.add(key);
            }
            Collections.sort(keyList, RECENT_FIRST);

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One row per key in the map.
            return sectionMap.size();
        }

        @Override
        public Object getItem(int position) {
            return sectionMap.get(indexChars.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A holder is created only for a newly inflated row; a reused row gets its holder back
            // from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.foto_apps_listview_item, null);
                ItemHolder holder = new ItemHolder();
                holder.gridView = (NoScrollGridview) convertView.findViewById(R.id.foto_apps_gridview);
                holder.labelText = (TextView) convertView.findViewById(R.id.foto_index_label_text);
                holder.labelImage = (ImageView) convertView.findViewById(R.id.foto_index_label_image);
                convertView.setTag(holder);
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            // The recent group is labelled with an image instead of text.
            if (indexChars.get(position) == '%') {
                holder.labelText.setVisibility(View.GONE);
                holder.labelImage.setVisibility(View.VISIBLE);
                holder.labelImage.setImageResource(R.drawable.foto_index_recently_large);
            } else {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelImage.setVisibility(View.GONE);
                holder.labelText.setText("" + indexChars.get(position));
            }

            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) getItem(position);
            // A key with no list leaves the grid with its previous adapter.
            if (apps != null) {
                AppGridAdapter gridAdapter = new AppGridAdapter(context, apps);
                holder.gridView.setAdapter(gridAdapter);
            }

            return convertView;
        }

        /**
         * Returns the row of the initial, or -1 when it has no row. For example, with
         * ['%','#','C'], 'C' gives 2.
         */
        public int getPositionForChar(char character) {
            Character convertCharCode = character;

            int correspondPosition = -1;
            if (indexChars.contains(convertCharCode)) {
                correspondPosition = indexChars.indexOf(convertCharCode);
            }

            return correspondPosition;
        }

        /**
         * Positions out of range, such as rows past the end in onScroll, give null.
         */
        public Character getCharAt(int position) {

            if (position >= 0 && position < getCount()) {

                if (indexChars != null) {
                    return indexChars.get(position);
                } else {
                    return null;
                }
            } else {
                return null;
            }

        }
    }


    /**
     * Cached child views of one section row, stored in the row's tag.
     */
    static class ItemHolder {
        private ImageView labelImage;
        private NoScrollGridview gridView;
        private TextView labelText;
    }

}
