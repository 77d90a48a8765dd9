/*
 * Lists all images the media store holds under external content, newest id first, in a grid of
 * square cells whose thumbnails load on background threads. onCreateView copies the cursor rows
 * into parallel path and id arrays. The adapter and the click handler both index these arrays by
 * grid position. When the maximum count is 1, a tap opens ImageViewActivity for that path, and an
 * OK result from it is passed straight back as this screen's result. Otherwise taps toggle an
 * ordered selection capped at the maximum, and each selected cell shows its 1-based order. The add
 * menu item returns the chosen paths, in selection order, as the "data" string list.
 */
package kr.co.solvemex.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ImageViewActivity;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * 사진 여러장 선택을 위한 프레그먼트클래스
 */
public class ImageSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null until that call and must not be
     * touched earlier.
     */
    @BindView(R.id.grdImages)
    GridView grdImages;
    /**
     * arrPath and ids are parallel arrays indexed by grid position, filled once per onCreateView;
     * count is their length and also the adapter's item count.
     */
    private String[] arrPath;
    private int[] ids;
    private int count;
    private ImageAdapter imageAdapter;
    /**
     * Selected grid positions in the order they were tapped; a position's index plus one is the
     * number shown on its cell.
     */
    private List<Integer> selectViewIdxList;
    /**
     * Maps each selected position to the ViewHolder last bound to it, so numbers can be rewritten
     * without rebinding the grid.
     */
    private SparseArray<ViewHolder> selectViewArr;
    /**
     * Maximum selectable images, read from arguments with a default of 10; the value 1 switches
     * taps to single-image preview.
     */
    private int mMaxCnt;

    /**
     * ID_ADD_IMAGE is the menu item id; ID_VIEW_IMAGE is the request code for the preview
     * activity.
     */
    public static final int ID_ADD_IMAGE = 3901;
    public static final int ID_VIEW_IMAGE = 3902;

    /**
     * Renumbers selected cells after a removal. The counter advances for every selected entry, but
     * text is written only for positions currently on screen, because holders stored for
     * off-screen positions may have been recycled into other cells. For example, selection [5, 2,
     * 9] with 5 removed becomes [2, 9], so 2 shows 1 and 9 shows 2.
     */
    private void refreshSelectNumber() {
        int visibleStartPosition = grdImages.getFirstVisiblePosition();
        int visibleLastPosition = grdImages.getLastVisiblePosition();

        int number = 0;
        for (Integer itemPosition : selectViewIdxList) {
            number++;
            if (itemPosition >= visibleStartPosition && itemPosition <= visibleLastPosition) {
                selectViewArr.get(itemPosition).selectText.setText(String.valueOf(number));
            }
        }
    }

    /**
     * Any earlier task stored in the view's tag is cancelled first; a cancelled AsyncTask does not
     * run onPostExecute, so a recycled cell never receives a stale thumbnail.
     */
    private void setBitmap(final ImageView imageview, final int id, String path) {
        if (imageview.getTag() != null) {
            AsyncTask asyncTask = (AsyncTask) imageview.getTag();
            asyncTask.cancel(false);
        }

        AsyncTask<String, Void, Bitmap> thumbTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                Bitmap bitmap = null;
                try {
                    // Fetches the small media-store thumbnail by id, then rotates it by the EXIF
                    // orientation read from the file path. If any step throws, the bitmap returned
                    // is whatever was obtained so far: null, or the unrotated thumbnail.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    ExifInterface exif = new ExifInterface(strings[0]);
                    int androidExif = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int degree = Util.exifOrientationToDegrees(androidExif);
                    bitmap = Util.rotate(bitmap, degree);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imageview.setImageBitmap(bitmap);
            }
        };

        // The thread pool lets several thumbnails load in parallel instead of one after another.
        thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);

        // Stored so the next bind of this same ImageView can cancel this task.
        imageview.setTag(thumbTask);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imageselect, container, false);
        init();

        ButterKnife.bind(this, rootView);

        // Selection state starts empty each time the view is created.
        selectViewIdxList = new ArrayList<>();
        selectViewArr = new SparseArray<>();

        String[] projection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID };

        String orderBy = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

        int idx_id = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        count = cursor.getCount();

        arrPath = new String[count];
        ids = new int[count];

        // Every row is copied into the arrays so the cursor can be closed once the adapter is set.
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            ids[i] = cursor.getInt(idx_id);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            arrPath[i] = cursor.getString(column_index);
        }

        imageAdapter = new ImageAdapter();
        grdImages.setAdapter(imageAdapter);
        cursor.close();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // A missing arguments bundle throws NullPointerException here, which falls back to 10.
            mMaxCnt = getArguments().getInt("selected_img_max_cnt", 10);
        } catch (NullPointerException e) {
            mMaxCnt = 10;
            LogUtil.Logi("There's No arguments.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setListenersToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for ID_VIEW_IMAGE is forwarded, and it closes the screen; cancelled or
        // other results leave the user in the grid.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_VIEW_IMAGE:
                    setResult(resultCode, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder attached in getView, whose position field tells which item was
        // tapped.
        ViewHolder holder = (ViewHolder) v.getTag();

        if(mMaxCnt == 1) {
            Intent openImageView = new Intent(getBaseActivity(), ImageViewActivity.class);
            openImageView.putExtra("profile", arrPath[holder.position]);
            startActivityForResult(openImageView, ID_VIEW_IMAGE);
        } else {
            // holder.position is boxed here, so List.indexOf(Object) searches by value; -1 means
            // the item is not selected yet.
            int index = selectViewIdxList.indexOf(holder.position);

            boolean isSelect = index <= -1;

            if (isSelect) {
                // At the cap the tap is rejected with a toast and the cell is left unchanged.
                if (selectViewIdxList.size() == mMaxCnt) {
                    Toast.makeText(getBaseActivity(), R.string.select_image_max_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectViewIdxList.add(holder.position);
                selectViewArr.put(holder.position, holder);
            } else {
                // True when the removed entry was not the last in order. Later entries then shift
                // down and must be renumbered: [4, 7, 1] minus 7 gives [4, 1], and 1 changes from
                // 3 to 2. Removing the last entry changes no other number.
                boolean deleteIsLast = index != selectViewIdxList.size() - 1;
                // The Integer cast makes this remove(Object) by value rather than remove(int) by
                // index.
                selectViewIdxList.remove((Integer) holder.position);
                selectViewArr.remove(holder.position);

                if (deleteIsLast) {
                    refreshSelectNumber();
                }
            }

            holder.checkBackground.setSelected(isSelect);
            holder.selectText.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            // After a select this is the new list size; after a deselect indexOf gives -1, so "0"
            // is set on text that is already hidden.
            holder.selectText.setText(String.valueOf(selectViewIdxList.indexOf(holder.position) + 1));
        }
    }

    /**
     * Per-cell view references. position is rewritten on every bind, so it always matches the item
     * the cell currently shows.
     */
    class ViewHolder {
        ImageView thumbnail;
        ImageView checkBackground;
        TextView selectText;
        int position;
    }

    /**
     * Items are plain grid positions; all data comes from the fragment's arrays and selection
     * state.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Drawable defaultColorDrawable;
        private AbsListView.LayoutParams layoutParams;

        public ImageAdapter() {
            mInflater = (LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //grdImages naturalColumnWidth padding setting
            final int viewWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.multi_image_select_horizontal_space) * 2) / 3;
            // Square cells a third of the screen width after subtracting the horizontal space
            // twice; for example (1080 - 2 × 12) / 3 = 352 px.
            layoutParams = new AbsListView.LayoutParams(viewWidth, viewWidth);

            final int defaultColor = Util.getColor(getActivity(), android.R.color.white);
            // White placeholder shown in each cell until its thumbnail task delivers.
            defaultColorDrawable = new ColorDrawable(defaultColor);
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.view_custom_gallery_item, null);
                holder.thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
                holder.checkBackground = (ImageView) view.findViewById(R.id.chkBackground);
                holder.selectText = (TextView) view.findViewById(R.id.itemSelectText);
                view.setTag(holder);
                view.setLayoutParams(layoutParams);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            view.setOnClickListener(ImageSelectFragment.this);

            holder.checkBackground.setId(position);
            // The placeholder is reset before the async load, so a recycled cell does not show the
            // previous item's image meanwhile.
            holder.thumbnail.setImageDrawable(defaultColorDrawable);
            setBitmap(holder.thumbnail, ids[position], arrPath[position]);

            // A selected position re-registers the holder now showing it, so refreshSelectNumber
            // writes to the correct view.
            boolean isSelected = selectViewIdxList.indexOf(position) > -1;
            if(isSelected) {
                selectViewArr.put(position, holder);
            }

            holder.selectText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.selectText.setText(String.valueOf(selectViewIdxList.indexOf(position)+1));
            holder.checkBackground.setSelected(isSelected);
            // Set on every bind; onClick reads this to find the tapped item.
            holder.position = position;

            return view;
        }

    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItems = super.getMenuItems();
        // The add action exists only in multi-select mode; single mode returns through the preview
        // activity instead.
        if (mMaxCnt > 1) {
            menuItems.add(new SimpleMenu(ID_ADD_IMAGE, getString(R.string.noun_add), 0));
        }
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View origin, SimpleMenu menu) {
                if (menu.id == ID_ADD_IMAGE) {
                    setSelectImage();
                }
            }
        };
    }

    /**
     * With nothing selected a toast is shown and the screen stays open. Otherwise paths are
     * collected in tap order and returned with RESULT_OK.
     */
    private void setSelectImage() {
        if (selectViewIdxList.size() == 0 ) {
            Toast.makeText(getBaseActivity(), R.string.please_select_image, Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> imagePath = new ArrayList<>();

        for (Integer idx : selectViewIdxList) {
            imagePath.add(arrPath[idx]);
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", imagePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
