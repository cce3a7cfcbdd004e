/*
 * Drives a grid of images to upload, where each UploadImagesInfo becomes a cell showing its
 * picture and a delete button. Cells whose load path starts with "drawable:" are add slots: they
 * show a resource image with no delete button, and tapping one opens the picture dialog and
 * records the cell in location. Deleting is handed to the hosting BaseActivity by position. The
 * caller fills imagesInfoList and must notify the adapter after changing it.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.bean.UploadImagesInfo;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.SelectPicDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片GridView Adapter
 */
public class ImagesGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private SelectPicDialog selPicDialog;
    /**
     * Path that marks an add slot; isAddimg compares raw file paths against it.
     */
    private String addImgResId;
    /**
     * Index of the add slot tapped most recently; it is public so outside code can read it.
     */
    public int location;
    public List<UploadImagesInfo> imagesInfoList;

    static class ViewHolder {
        ImageView ivImage;
        ImageView ivDelImage;
    }

    public ImagesGridViewAdapter(Context c, String addRes, SelectPicDialog selPicDialog) {
        this.context = c;
        this.addImgResId = addRes;
        this.selPicDialog = selPicDialog;
        this.inflater = LayoutInflater.from(context);
        // Starts empty, so the grid shows no cells until a caller adds entries.
        imagesInfoList = new ArrayList<UploadImagesInfo>();
    }

    @Override
    public int getCount() {
        return imagesInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View newView = convertView;
        if (convertView == null) {
            newView = inflater.inflate(R.layout.images_dapter, null);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) newView.findViewById(R.id.ivImage);
            holder.ivDelImage = (ImageView) newView.findViewById(R.id.ivDelImage);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }
        holder.ivImage.setVisibility(View.VISIBLE);
        String filePath=imagesInfoList.get(position).getFilePath();
        // StringUtil turns the raw file path into a loader path, and that converted path decides
        // below whether the cell is an add slot.
        String path = StringUtil.getLocalImageLoadPath(filePath);
        Contants.getImageLoader().displayImage(path, holder.ivImage);
        //对号添加的图片重新处理
        if (path.startsWith("drawable:")) {// drawable
            holder.ivImage.setPadding(0, 0, 0, 0);
            holder.ivDelImage.setVisibility(View.INVISIBLE);
            // The drawable id is parsed from the filtered raw path, so Integer.valueOf throws
            // NumberFormatException if the filtered text is not a number; setImageResource then
            // replaces whatever the loader showed.
            int id = Integer.valueOf(StringUtil.filterString(filePath));
            holder.ivImage.setImageResource(id);
        } else {
            // Real images get 5px side and 10px top and bottom padding and a visible delete
            // button; both are set on every bind because cells are recycled.
            holder.ivImage.setPadding(5, 10, 5, 10);
            holder.ivDelImage.setVisibility(View.VISIBLE);
        }
        // New listeners are made on every bind so a recycled cell acts on its current item and
        // position.
        holder.ivImage.setOnClickListener(new OperationListener(imagesInfoList.get(position), position));
        holder.ivDelImage.setOnClickListener(new DelImgListener(imagesInfoList.get(position), position));
        return newView;
    }

    /**
     * 判断图片是否加号是添加图片
     */
    private boolean isAddimg(String path) {
        // A path that StringUtil.isNull rejects is never treated as an add slot.
        if (!StringUtil.isNull(path)) {
            if (addImgResId.equals(path)
                    || path.equals("2130837650")
                    || path.equals("2130837653")
                    || path.equals("2130837656")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片操作监听
     */
    private class OperationListener implements View.OnClickListener {
        private UploadImagesInfo uploadImagesInfo;
        private int position;

        public OperationListener(UploadImagesInfo uploadImagesInfo, int position) {
            this.uploadImagesInfo = uploadImagesInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only add slots respond; a tap on a real image does nothing.
            if (isAddimg(uploadImagesInfo.getFilePath())) {// 选择添加图片
                selPicDialog.show();
                location = position;
            }
        }
    }

    /**
     * 删除图片
     */
    private class DelImgListener implements View.OnClickListener {
        private int position;

        public DelImgListener(UploadImagesInfo uploadImagesInfo, int position) {
            this.position = position;
        }

        /**
         * The cast needs the adapter's context to be a BaseActivity, which removes the entry at
         * the bound position.
         */
        @Override
        public void onClick(View v)
        {
            ((BaseActivity)context).deleteImg(position);
        }
    }

}
