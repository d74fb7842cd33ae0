/*
 * Shows locally saved videos and screenshots in a RecyclerView as one header row followed by one
 * row per recording date, newest date first. Each date row holds a GridView driven by its own
 * ImageBrowserAdapter. Every rebuild runs checkFilterMode to derive reclist from the master list
 * localRecAllList according to the current FilterOption. It then groups reclist by date into
 * galleryItems and, when browserAdapterList is empty, creates one browser adapter per group at the
 * same index. The unfiltered path rereads files from storage through LocalRecUtils, while filtered
 * paths work on the list already in memory, and selection, select-all and deletion are delegated
 * to the per-date adapters.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.ScreenShotImage;
import com.landalia.global.FList;
import com.landalia.listener.OnViewChangedListener;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GalleryCircleView;
import com.dranovio.ieye.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Adapter positions are offset by one: position 0 is the header, and position n shows galleryItems
 * and browserAdapterList at index n-1.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * View type ids returned by getItemViewType; only these two values are produced, so
     * onCreateViewHolder's null return is not reached from it.
     */
    private int TypeHeader = 0;
    private int TypeItem = 1;

    /**
     * Distinct recording dates of reclist, sorted newest first; its order fixes the order of
     * galleryItems and browserAdapterList.
     */
    private List<String> dataList;
    /**
     * Scratch reference reassigned during rebuilds and binds; it holds the last group touched, not
     * a chosen one.
     */
    private GalleryItemEntity itemEntity;
    private List<GalleryItemEntity> galleryItems = new ArrayList<>();
    /**
     * One browser adapter per entry of galleryItems, matched by index; rebuilds reuse it unless it
     * has been cleared first.
     */
    private List<ImageBrowserAdapter> browserAdapterList = new ArrayList<>();
    private ImageBrowserAdapter adapter = null;
    private boolean selectMode;
    /**
     * Records left after applying the current filter; reassigned by checkFilterMode and emptied in
     * place by the filter helpers.
     */
    private List<LocalRec> reclist = new ArrayList<>();
    /**
     * Master list of every loaded record; filters copy from it, deletions remove from it, and only
     * getAllLocalRec replaces its contents.
     */
    private List<LocalRec> localRecAllList = new ArrayList<>();
    /**
     * Current filter; null, or both device id and time empty, means no filtering.
     */
    private FilterOption filterContact;
    private HeaderViewHolder headerViewHolder;
    OnViewChangedListener onViewChangedListener = null;

    /**
     * Guards the one-time label and default device setup on the first header bind.
     */
    boolean isFirst = true;
    private ConfirmOrCancelDialog deleteDialog;
    /**
     * Set during delete confirmation: hasShotChoose when any per-date adapter has a selection,
     * hasShot when records remain afterwards.
     */
    private boolean hasShotChoose;
    private boolean hasShot;

    /**
     * Builds the initial rows at once; with no filter yet, initAdapterList loads every record from
     * storage.
     */
    public GalleryAdapter(Context mContext, OnViewChangedListener onViewChangedListener) {
        this.onViewChangedListener = onViewChangedListener;

        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        initAdapterList();
    }

    /**
     * Only stores the flag; browser adapters created by later rebuilds read it, existing ones are
     * not changed.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    /**
     * Clearing browserAdapterList first forces initAdapterList to create new browser adapters
     * instead of keeping the old ones.
     */
    public void notifyChange() {
        browserAdapterList.clear();
        initAdapterList();
        notifyDataSetChanged();

    }

    /**
     * 筛选刷新
     *
     * @param filterContact
     */
    public void filteNotifyChange(FilterOption filterContact) {
        // Precondition: filterContact and onViewChangedListener must be non-null, since both are
        // dereferenced below without checks.
        this.filterContact = filterContact;
        browserAdapterList.clear();
        initAdapterList();
        notifyDataSetChanged();
        // When the filter leaves nothing, the toast names the device by its contact name if FList
        // knows it, else by the raw device id.
        if (getReclistSize() == 0) {//没有搜索到图片
            Contact contact = FList.getInstance().isContact(filterContact.getFilterDeviceId());
            //提示没有截图
            if (contact != null) {
                T.show(mContext, contact.getContactName() + mContext.getString(R.string.no_captrue), 2000);

            } else {
                T.show(mContext, filterContact.getFilterDeviceId() + mContext.getString(R.string.no_captrue), 2000);

            }
            onViewChangedListener.hideSelBtn();
        } else {
            onViewChangedListener.hideNoPicture();
            onViewChangedListener.showSelBtn();
        }
    }

    /**
     * Groups reclist by exact recDate match against each date in dataList, so galleryItems follows
     * dataList's newest-first order; with n records and d dates this costs n times d comparisons.
     */
    private void initAdapterList() {

        galleryItems.clear();
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String onWee = dataList.get(i);
            List<LocalRec> list = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(onWee)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity imgList = new GalleryItemEntity(onWee, list);
            galleryItems.add(imgList);
        }
        // Adapters are only created when the list is empty; callers that want the new grouping in
        // the grids clear it beforehand, otherwise the existing adapters stay as they are.
        if (browserAdapterList.size() == 0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);
                // Every adapter gets the same filter object, now carrying the whole filtered list,
                // plus only its own date group's records.
                if (filterContact != null)
                    filterContact.setFilterResults(reclist);
                adapter = new ImageBrowserAdapter(mContext, onViewChangedListener, itemEntity.recList, filterContact);
                // Rebuilds done while in select mode put the new adapters into selection mode too.
                if (selectMode) {
                    adapter.setSelMode();
                }
                browserAdapterList.add(adapter);
            }
        }
    }

    /**
     * 按时间查询
     *
     * @param filterTime
     */
    private List<LocalRec> getAllLocalRecByTime(String filterTime) {
        // Resets reclist to a copy of the master list, then drops every record whose date string
        // does not contain filterTime as a substring, so a shorter filter such as a year prefix
        // keeps every date starting with it.
        reclist.clear();
        for (LocalRec localRec : localRecAllList) {
            reclist.add(localRec);
        }
        // Collecting first and removing afterwards avoids modifying reclist while iterating over
        // it.
        List<LocalRec> arrayList2 = new ArrayList<>();
        for (LocalRec localRec : reclist) {
            if (!localRec.getRecDate().contains(filterTime)) {
                arrayList2.add(localRec);
            }
        }
        reclist.removeAll(arrayList2);
        return reclist;
    }

    /**
     * 按设备：
     *
     * @param filterDeviceId
     */
    private List<LocalRec> getAllLocalRecByContactId(String filterDeviceId) {
        // Starts from a full copy of the master list, so the device filter never depends on an
        // earlier time filter.
        reclist.clear();
        for (LocalRec localRec : localRecAllList) {
            reclist.add(localRec);
        }
        dropSurplus(filterDeviceId);
        return reclist;
    }

    /**
     * 按设备时间
     *
     * @param filterDeviceId
     */
    private List<LocalRec> getAllLocalRecByContactIdAndTime(String filterDeviceId) {
        // Does not reset reclist: it narrows whatever is there, so it must run straight after
        // getAllLocalRecByTime to give device-and-time results.
        dropSurplus(filterDeviceId);
        return reclist;
    }

    /**
     * Removes from reclist, in place, every record whose contact id differs from the given id;
     * filterDeviceId must be non-null.
     */
    private void dropSurplus(String filterDeviceId) {
        List<LocalRec> arrayList3 = new ArrayList<>();
        for (LocalRec localRec : reclist) {
            // Device filtering here compares getContactId for equality, as
            // isNeeRefreshSelectDeviceID and getLocalRecDateListByDeviceId do.
            if (!filterDeviceId.equals(localRec.getContactId())) {
                arrayList3.add(localRec);
            }
        }
        reclist.removeAll(arrayList3);
    }

    public void setOnViewChangedListener(OnViewChangedListener onViewChangedListener) {
        this.onViewChangedListener = onViewChangedListener;
    }

    /**
     * Removes from the master list every record whose local name contains the given file name as a
     * substring; reclist is untouched until the next rebuild.
     */
    private void dropSurplusByFileName(String filterFileName) {
        List<LocalRec> arrayList3 = new ArrayList<>();
        for (LocalRec localRec : localRecAllList) {
            if (localRec.getLocalName().contains(filterFileName)) {
                arrayList3.add(localRec);
            }
        }
        localRecAllList.removeAll(arrayList3);
    }

    /**
     * Reads video files first, then image files, through LocalRecUtils, turning each into a
     * LocalRec; records whose recDate equals the date string compared below are left out.
     */
    public List<LocalRec> getAllLocalRec() {
        List<LocalRec> list = new ArrayList<>();

        LocalRec info = null;
        List<File> files = LocalRecUtils.getLocalRecFile();
        List<File> pictures = LocalRecUtils.getLocalImageList();

        for (int i = 0; i < files.size(); i++) {
            info = LocalRecUtils.getInfo(files.get(i), LocalRec.Type.TypeVideo);
            if (info.recDate.equals("1970-01-01") == false) {
                list.add(info);
            }
        }

        for (int i = 0; i < pictures.size(); i++) {
            info = LocalRecUtils.getInfo(pictures.get(i), LocalRec.Type.TypeImage);
            if (info.recDate.equals("1970-01-01") == false) {
                list.add(info);
            }
        }
        // Replaces the master list's contents while returning a separate list, so clearing reclist
        // later never empties localRecAllList.
        localRecAllList.clear();
        localRecAllList.addAll(list);
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TypeItem) {
            View itemLayoutView = mInflater.inflate(R.layout.list_newgallery_item, parent, false);
            // Item rows are forced to full width and wrapped height whatever the inflated layout
            // declares.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemLayoutView.setLayoutParams(params);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemLayoutView);
            return itemViewHolder;
        } else if (TypeHeader == viewType) {
            final View view = mInflater.inflate(R.layout.item_message_listview_header_layout, parent, false);
            final HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemViewHolder;
            // Shifts past the header; the two lists indexed at postion line up as long as both
            // came from the same rebuild.
            int postion = position - 1;
            if (postion >= 0 && postion <= galleryItems.size()) {
                itemEntity = galleryItems.get(postion);

                String time = itemEntity.date;

                itemViewHolder = (ItemViewHolder) holder;

                // The date label is reformatted through getLocaleDate; a date part that is not a
                // number leaves the label empty.
                itemViewHolder.tv_time.setText(getLocaleDate(time));
                itemViewHolder.gridview.setAdapter(browserAdapterList.get(postion));
                itemViewHolder.circleView.setVisibility(View.GONE);

            } else {
                return;
            }

        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Each filter area passes the other area to the listener, so its handler can update
            // the opposite filter.
            headerViewHolder.filter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewChangedListener != null) {
                        onViewChangedListener.onLeftClick(headerViewHolder.filter2);
                    }
                }
            });

            headerViewHolder.filter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onViewChangedListener != null) {
                        onViewChangedListener.onRightClick(headerViewHolder.filter1);
                    }
                }
            });
            // Keeps the last bound header so getHeaderViewHolder can hand its views to callers.
            this.headerViewHolder = headerViewHolder;
            // Runs once per adapter instance: sets the second filter label to the filter_time_no
            // string and asks the listener to pick the default device; any exception from that
            // call is printed and swallowed so binding continues.
            if (isFirst) {
                isFirst = false;
                headerViewHolder.tvFilter2.setText(mContext.getString(R.string.filter_time_no));
                if (onViewChangedListener != null) {
                    try {
                        onViewChangedListener.initDefaultSelectDevice();//刚进来默认初始化第一个为筛选设备
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    /**
     * Splits a year-month-day string on hyphens and reformats it as yyyy-MM-dd in the default
     * locale; the month is reduced by one because Calendar months start at zero, and a one-digit
     * month or day comes back padded to two digits.
     */
    public String getLocaleDate(String recordDate) {
        String locadString = "";
        String[] s = recordDate.split("-");
        try {
            int year = Integer.valueOf(s[0]);
            int month = Integer.valueOf(s[1]) - 1;
            int day = Integer.valueOf(s[2]);

            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.set(year, month, day);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            locadString = format.format(calendar.getTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return locadString;
    }

    /**
     * Collects each distinct date of reclist once and sorts descending by string comparison, which
     * for yyyy-MM-dd strings means newest first; with no records the list is empty.
     */
    public List<String> getLocalRecDateList() {
        List<String> dateList = new ArrayList<>();
        String date;
        for (int i = 0; i < reclist.size(); i++) {
            date = reclist.get(i).getRecDate();
            if (dateList.contains(date) == false)
                dateList.add(date);
        }

        Collections.sort(dateList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.compareTo(o2) > 0)
                    return -1;
                else if (o1.compareTo(o2) < 0)
                    return 1;
                return 0;
            }

        });
        return dateList;
    }

    /**
     * Same distinct, newest-first date list, but taken from the master list, so it ignores any
     * active filter.
     */
    public List<String> getALLDeviceLocalRecDateList() {
        List<String> dateList = new ArrayList<>();
        String date;
        for (int i = 0; i < localRecAllList.size(); i++) {
            date = localRecAllList.get(i).getRecDate();
            if (dateList.contains(date) == false)
                dateList.add(date);
        }
        Collections.sort(dateList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.compareTo(o2) > 0)
                    return -1;
                else if (o1.compareTo(o2) < 0)
                    return 1;
                return 0;
            }

        });
        return dateList;
    }

    /**
     * 按设备id获取集合中所有的时间日期集合
     *
     * @param deviceId
     * @return
     */
    public List<String> getLocalRecDateListByDeviceId(String deviceId) {
        // An empty id or the value -1 is treated as all devices.
        if (TextUtils.isEmpty(deviceId) || "-1".equals(deviceId)) {
            return getALLDeviceLocalRecDateList();
        }
        List<String> dateList = new ArrayList<>();
        String date;
        for (int i = 0; i < localRecAllList.size(); i++) {
            LocalRec localRec = localRecAllList.get(i);
            date = localRec.getRecDate();
            // Device matching compares the contact id for exact equality.
            if (deviceId.equals(localRec.getContactId())) {
                if (dateList.contains(date) == false)
                    dateList.add(date);
            }
        }
        Collections.sort(dateList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.compareTo(o2) > 0)
                    return -1;
                else if (o1.compareTo(o2) < 0)
                    return 1;
                return 0;
            }

        });
        return dateList;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TypeHeader;
        } else {
            return TypeItem;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, which is always present, so an empty gallery still has one
        // row.
        return galleryItems.size() + 1;
    }

    /**
     * Removes the record from the master list, then rebuilds twice: initAdapterList keeps the old
     * browser adapters, and notifyChange replaces them; each new adapter then receives the record,
     * null included. With no filter, the rebuild rereads storage, so the rows follow the files on
     * disk.
     */
    public void notifyDelImgByRec(LocalRec localrec) {
        if (null != localrec)
            localRecAllList.remove(localrec);
        initAdapterList();
        notifyChange();
        for (int i = 0; i < browserAdapterList.size(); i++) {
            browserAdapterList.get(i).notifyDelImgByPos(localrec);
        }
    }

    public void showDelDialog() {
        // A new dialog is created on each call, replacing the reference to any earlier one.
        deleteDialog = new ConfirmOrCancelDialog(mContext);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasShotChoose ends true as soon as one adapter reports a selection; with no
                // adapters the loop doesn't run and the field keeps its value from an earlier
                // confirmation.
                for (int i = 0; i < browserAdapterList.size(); i++) {
                    if (!browserAdapterList.get(i).hasNoShotChoose()) {
                        hasShotChoose = true;
                        break;
                    } else {
                        hasShotChoose = false;
                    }
                }
                if (hasShotChoose) {
                    deleteDialog.dismiss();
                    for (int i = 0; i < browserAdapterList.size(); i++) {
                        // Each adapter deletes its selected shots and returns them; their file
                        // names are then dropped from the master list so the next rebuild leaves
                        // them out.
                        List<ScreenShotImage> selShotImages = browserAdapterList.get(i).deleteSelShots();
                        ELog.hdl("" + selShotImages);
                        for (ScreenShotImage filePath : selShotImages) {
                            dropSurplusByFileName(filePath.getFile().getName());
                        }
                        hasShot = false;
                    }
                    // hasShot depends only on whether any record remains in the master list; the
                    // value set inside the loop is overwritten here.
                    if (localRecAllList != null && localRecAllList.size() > 0) {
                        hasShot = true;
                    } else {
                        hasShot = false;
                    }

                    // With nothing left, the listener is told to leave selection mode and show the
                    // empty state.
                    if (!hasShot) {
                        if (onViewChangedListener != null) {
                            onViewChangedListener.hideSelModeView();
                            onViewChangedListener.showNoPicture();
                            onViewChangedListener.hideSelBtn();
                            onViewChangedListener.hideCancelBtn();
                            onViewChangedListener.hideDelRel();
                        }
                    } else {
                        //判断是否已经删除完了设备的所有图片，若是已经将删除某设备的所有图片了，则
                        //界面选择的默认设备刷新
                        if (isNeeRefreshSelectDeviceID()) {//需要更新之前设备id的图片筛选
                            if (null != onViewChangedListener)
                                onViewChangedListener.initDefaultSelectDevice();
                        }
                    }
                    // As in notifyDelImgByRec, initAdapterList then notifyChange rebuild the rows,
                    // the second time with new browser adapters.
                    initAdapterList();
                    notifyChange();
                } else {
                    T.showShort(mContext, R.string.choose_one_at_least);
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * 判断之前的默认id是否需要更新
     *
     * @return
     */
    private boolean isNeeRefreshSelectDeviceID() {
        // Returns false only when a device filter is set and the master list still holds a record
        // with that contact id; every other case, including no filter, returns true.
        if (null != filterContact && !TextUtils.isEmpty(filterContact.getFilterDeviceId())) {
            for (LocalRec localRec : localRecAllList) {
                if (localRec.getContactId().equals(filterContact.getFilterDeviceId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Always clears browserAdapterList, repeats initAdapterList's grouping, and calls
     * existSelectMode on each new browser adapter before redrawing.
     */
    public void existSelectMode() {
        selectMode = false;
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String onWee = dataList.get(i);
            List<LocalRec> list = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(onWee)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity imgList = new GalleryItemEntity(onWee, list);
            galleryItems.add(imgList);
        }
        if (browserAdapterList.size() == 0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);
                if (filterContact != null)
                    filterContact.setFilterResults(reclist);
                adapter = new ImageBrowserAdapter(mContext, onViewChangedListener, itemEntity.recList, filterContact);
                adapter.existSelectMode();
                browserAdapterList.add(adapter);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turns on selection in the existing browser adapters, passing the shot to each; no redraw is
     * requested here.
     */
    public void setSelMode(ScreenShotImage forworkShot) {
        selectMode = true;
        for (int i = 0; i < browserAdapterList.size(); i++) {
            browserAdapterList.get(i).setSelMode(forworkShot);
        }
    }

    public void setSelMode() {
        selectMode = true;
        for (int i = 0; i < browserAdapterList.size(); i++) {
            browserAdapterList.get(i).setSelMode();
        }
    }

    /**
     * Rebuilds with new browser adapters, each told to select all of its group, then redraws.
     */
    public void selecteAll() {
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String onWee = dataList.get(i);
            List<LocalRec> list = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(onWee)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity imgList = new GalleryItemEntity(onWee, list);
            galleryItems.add(imgList);
        }
        if (browserAdapterList.size() == 0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);
                if (filterContact != null)
                    filterContact.setFilterResults(reclist);
                adapter = new ImageBrowserAdapter(mContext, onViewChangedListener, itemEntity.recList, filterContact);
                adapter.selecteAll();
                browserAdapterList.add(adapter);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null until the header row has been bound once.
     */
    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    /**
     * Rebuilds with new browser adapters, each told to clear its selection, then redraws.
     */
    public void cancelSelectAll() {
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String onWee = dataList.get(i);
            List<LocalRec> list = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(onWee)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity imgList = new GalleryItemEntity(onWee, list);
            galleryItems.add(imgList);
        }
        if (browserAdapterList.size() == 0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);
                if (filterContact != null)
                    filterContact.setFilterResults(reclist);
                adapter = new ImageBrowserAdapter(mContext, onViewChangedListener, itemEntity.recList, filterContact);
                adapter.cancelSelectAll();
                browserAdapterList.add(adapter);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 每次刷新数据集合都需要根据筛选条件过滤一下
     */
    private List<LocalRec> checkFilterMode() {
        // No filter, or a filter with both fields empty, reloads everything from storage; every
        // other branch filters the in-memory master list.
        if (null == filterContact || (TextUtils.isEmpty(filterContact.getFilterDeviceId()) && TextUtils.isEmpty(filterContact.getFilterTime()))) {
            reclist = getAllLocalRec();
        } else {
            if (!TextUtils.isEmpty(filterContact.getFilterDeviceId()) && !TextUtils.isEmpty(filterContact.getFilterTime())) {//按设备、时间查
                // Order matters: the time filter resets reclist from the master list, and the
                // device step then narrows that result.
                reclist = getAllLocalRecByTime(filterContact.getFilterTime());
                reclist = getAllLocalRecByContactIdAndTime(filterContact.getFilterDeviceId());
            } else if (!TextUtils.isEmpty(filterContact.getFilterDeviceId())) {//按设备查
                reclist = getAllLocalRecByContactId(filterContact.getFilterDeviceId());
            } else if (!TextUtils.isEmpty(filterContact.getFilterTime())) {//按时间查
                reclist = getAllLocalRecByTime(filterContact.getFilterTime());
            }
        }

        return reclist;
    }

    /**
     * Row holder for one date group: a date label, the grid of that date's items, and a circle
     * view that binding always hides.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public GridView gridview;
        public TextView tv_time;
        public GalleryCircleView circleView;

        public ItemViewHolder(View view) {
            super(view);
            gridview = (GridView) view.findViewById(R.id.recyclerView);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            circleView = (GalleryCircleView) view.findViewById(R.id.circleview);

        }
    }

    /**
     * One gallery row: a date string and the records that share exactly that date.
     */
    public class GalleryItemEntity {

        public String date;
        public List<LocalRec> recList;

        public GalleryItemEntity(String date, List<LocalRec> recList) {
            this.date = date;
            this.recList = recList;
        }
    }

    /**
     * Size of the filtered list from the most recent rebuild or getReclistCur call.
     */
    public int getReclistSize() {
        return reclist.size();
    }

    /**
     * Returns the master list itself, so callers' changes affect this adapter.
     */
    public List<LocalRec> getReclistAll() {
        return this.localRecAllList;
    }

    /**
     * 根据筛选条件返回集合
     */
    public List<LocalRec> getReclistCur() {
        // With a device filter, reclist is reset to every record of that device, ignoring any time
        // filter, sorted by LocalRec's natural order and returned as the same object the rows read
        // from.
        List<LocalRec> list;
        //按设备查找
        if (null != filterContact && !TextUtils.isEmpty(filterContact.getFilterDeviceId())) {
            ELog.hdl("按设备查找（需要返回指定id的所有影像）");
            list = getAllLocalRecByContactId(filterContact.getFilterDeviceId());
            Collections.sort(list);
        } else {
            // Without a device filter the master list is sorted in place and returned directly,
            // not copied.
            list = localRecAllList;
            Collections.sort(list);
        }
        return list;
    }


    /**
     * Holds the header's filter areas, labels and icons; the third area is hidden as soon as the
     * holder is created.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFilter1;
        public TextView tvFilter2;
        public LinearLayout parentView;
        public LinearLayout filter1;
        public LinearLayout filter2;
        public LinearLayout filter3;
        public ImageView tv_filter1_iv;
        public ImageView tv_filter2_iv;

        public HeaderViewHolder(View view) {
            super(view);
            // filter1 and tvFilter1 are bound to the views ending in 2, and filter2 and tvFilter2
            // to those ending in 1.
            filter1 = (LinearLayout) view.findViewById(R.id.ll_filte_2);
            filter2 = (LinearLayout) view.findViewById(R.id.ll_filte_1);
            filter3 = (LinearLayout) view.findViewById(R.id.ll_filte_3);
            filter3.setVisibility(View.GONE);
            parentView = (LinearLayout) view.findViewById(R.id.ll_filte_area);
            tvFilter1 = (TextView) view.findViewById(R.id.tv_filte_2);
            tvFilter2 = (TextView) view.findViewById(R.id.tv_filte_1);
            tv_filter1_iv = (ImageView) view.findViewById(R.id.tv_filter1_iv);
            tv_filter2_iv = (ImageView) view.findViewById(R.id.tv_filter2_iv);

        }
    }

}
