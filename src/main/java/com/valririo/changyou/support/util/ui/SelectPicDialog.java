/*
 * A bottom sheet with three buttons for taking a photo, picking an image from the gallery, or
 * cancelling. The context must be an Activity, because init reads its window manager and onClick
 * starts activities for a result through it. The camera path first inserts an empty MediaStore
 * image row and passes its Uri to the camera as the output. It keeps that Uri so the host can read
 * the captured image from getPhotoUri after the result comes back. Results return to the host
 * Activity with REQUEST_CODE_CAMERA (2) or REQUEST_CODE_CATEGORY (1).
 */
package com.valririo.changyou.support.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.valririo.changyou.support.R;

/**
 * 选择图片
 */
public class SelectPicDialog extends AlertDialog implements View.OnClickListener{
    /**
     * The host Activity's result callback compares its requestCode against these two values to
     * tell the gallery path from the camera path.
     */
    public final int REQUEST_CODE_CATEGORY = 1;
    public final int REQUEST_CODE_CAMERA = 2;

    private Button btnTakePhoto, btnPicPhoto, btnCancel;
    private View selPicView;
    private Context context;
    /**
     * Stays null until the camera button runs a successful insert; it keeps the most recent camera
     * Uri.
     */
    private Uri photoUri;
    
    
    public SelectPicDialog(Activity context) {
    	super(context);
    	this.context = context;
	}
    public SelectPicDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
    protected SelectPicDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    	super(context,cancelable,cancelListener);
		this.context = context;
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	init();
    }
    
    
    
    public void init(){
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content view is created in onCreate, so the buttons exist only after the dialog has
        // been shown.
        selPicView = inflater.inflate(R.layout.sel_pic_window, null);
        btnTakePhoto = (Button) selPicView.findViewById(R.id.btnTakePhoto);
        btnPicPhoto = (Button) selPicView.findViewById(R.id.btnPicPhoto);
        btnCancel = (Button) selPicView.findViewById(R.id.btnCancel);
        btnTakePhoto.setOnClickListener(this);
        btnPicPhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        
        setContentView(selPicView);
        
        getWindow().setGravity(Gravity.BOTTOM);
        // Bottom gravity plus the AnimBottom style make the sheet appear at the bottom edge of the
        // screen.
        getWindow().setWindowAnimations(R.style.AnimBottom);
		// A non-Activity context, which the theme constructor accepts, fails this cast with a
		// ClassCastException.
		WindowManager wm = ((Activity)context).getWindowManager(); 
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is changed, to the full display width, so the sheet spans the screen
		// while its height stays as the dialog sets it.
		lp.width = display.getWidth();
        
        getWindow().setAttributes(lp);
    }
    
    
    
    @Override
    public void onClick(View v) {
        // Every button closes the sheet before its action runs.
        dismiss();
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnTakePhoto:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // If the insert or the activity start throws, the trace is printed and nothing is
                // launched, but the sheet is already closed.
                try{
                	// Empty ContentValues insert a placeholder row whose Uri becomes the file the
                	// camera app writes into.
                	photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                	intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                	((Activity)context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case R.id.btnPicPhoto:
                // 选择系统图库
                Intent wrapperIntent = new Intent(Intent.ACTION_GET_CONTENT);
                wrapperIntent.addCategory(Intent.CATEGORY_OPENABLE);
                wrapperIntent.setType("image/*.jpeg/*.jpg/*.png");
                ((Activity)context).startActivityForResult(wrapperIntent, REQUEST_CODE_CATEGORY);
                break;
            default:
                break;
        }
    }
    
    public Uri getPhotoUri() {
		return photoUri;
	}
}
