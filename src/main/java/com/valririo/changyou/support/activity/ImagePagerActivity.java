/*
 * Shows one image, named by the imageUrl extra and turned into a loader path, with a delete
 * button. Delete returns RESULT_OK carrying that path and the imgLocation extra, then closes; back
 * closes without setting a result.
 */
package com.valririo.changyou.support.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.util.StringUtil;

public class ImagePagerActivity extends BaseActivity {

    private String imageUri;
    private int imgLocation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);
        init();
    }
    
    private void init(){
    	((TextView)this.findViewById(R.id.tvHeadTitle)).setText(R.string.imgae_preview);
    	
    	this.findViewById(R.id.btnOperation).setBackgroundResource(R.drawable.delete_icon); //显示删除按钮
    	this.findViewById(R.id.btnOperation).setOnClickListener(this);
    	this.findViewById(R.id.btnBack).setOnClickListener(this); 
    	
    	String imgUri = getIntent().getStringExtra("imageUrl");
        imageUri = StringUtil.getLocalImageLoadPath(imgUri);
        
        // -1 when the caller passed no position.
        imgLocation=getIntent().getIntExtra("imgLocation", -1);
        Contants.getImageLoader().displayImage(imageUri,
                (ImageView) findViewById(R.id.ivImage));
    }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()){
			// No break: after setting the result this case falls through to back() so the screen
			// closes.
			case R.id.btnOperation: // 删除一张图片
				// 调用onActivityResult()方法，在发表界面删除图片
				Intent data=new Intent();
				// This is the converted loader path, not the raw extra that came in.
				data.putExtra("imageUrl", imageUri);
				data.putExtra("imgLocation", imgLocation);
				setResult(RESULT_OK, data);
				
			case R.id.btnBack:
				back();
				break;
		}
	} 
}
