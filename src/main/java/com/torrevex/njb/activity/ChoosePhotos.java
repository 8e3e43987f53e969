/*
 * Lets the user pick files from the camera folder on external storage. GetImageList lists every
 * entry there with its path and size. The adapter draws each row with a thumbnail and a check
 * mark. Tapping a row toggles its check and updates selectList through setCheckItem. The confirm
 * button returns selectList as the "list" extra with RESULT_OK and closes the screen.
 */
package com.torrevex.njb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrevex.njb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePhotos  extends Activity { 
	  
	  private ListView lvImageList = null; 
	  private Button finishBtn;
	  
	  /**
	   * Built once, when the class loads, from the external storage directory.
	   */
	  public static String PIC_PATH= Environment.getExternalStorageDirectory() + "/DCIM/Camera/";//图片所在的路径 
	   
	  /**
	   * These three strings are the keys of each row map, and getView reads rows through them.
	   */
	  private String imageID = "imageID"; 
	  private String imageName = "imageName"; 
	  private String imageInfo = "imageInfo"; 
	   
	  private MultipleChoiceImageListAdapter mAdapter; 
	   
	  String[] from; 
	   
	  /**
	   * One map per file, in list position order, so a row position indexes straight into it.
	   */
	  public ArrayList<Map<String, String>> allList = null;
	/**
	 * Paths of checked rows, in the order they were checked; this list is what the activity
	 * returns.
	 */
	public List<String> selectList = new ArrayList<String>();
	   
	  @Override 
	  public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_showimg); 

	    lvImageList = (ListView) findViewById(R.id.lvImageList); 
	    lvImageList.setItemsCanFocus(false); 
	    lvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
	        CheckedTextView itemChkImageInfo = (CheckedTextView) view.findViewById(R.id.itemChkImageInfo); 
	        // toggle flips the view; the adapter then records the new state so recycled rows
	        // redraw it correctly.
	        itemChkImageInfo.toggle(); 
	        mAdapter.setCheckItem(position, itemChkImageInfo.isChecked()); 
	      } 
	    }); 
	    try { 
	      String[] from = { 
	          imageID, 
	          imageName, 
	          imageInfo }; 
	       allList = GetImageList();
	      mAdapter = new MultipleChoiceImageListAdapter( 
	          this, 
	          allList, 
	          R.layout.show_list_item, 
	          from, 
	          new int[] { 
	              R.id.itemImgImageInfo, 
	              R.id.itemChkImageInfo, 
	              R.id.itemTxtImageInfo }); 
	      lvImageList.setAdapter(mAdapter); 
	    } 
	    catch (Exception e) { 
	      return; 
	    } 
	    
	    finishBtn = (Button) findViewById(R.id.btn_confirm);
	    finishBtn.setOnClickListener(new BtnClickListener());  
	  } 
	   
	   
	  private ArrayList<Map<String, String>> GetImageList() { 
		
	    ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>(); 
	    imageList.clear(); 
	     
	    File f = new File(PIC_PATH); 
	   
	    // listFiles returns null when the folder is missing or unreadable, giving an empty list.
	    // Every entry in the folder is listed, not only images.
	    File[] files=f.listFiles(); 
	   
	    if (files != null){ 
	      int count = files.length;  
	      for (int i = 0; i < count; i++) { 
	        File file = files[i]; 
	        HashMap<String, String> imageMap = new HashMap<String, String>(); 
	         
	        imageMap.put(imageID, i+""); 
	        imageMap.put(imageName, PIC_PATH + file.getName()); 
	         
	        int fileLen = 0; 
	       
	        try { 
	        	 FileInputStream fis = new FileInputStream(file);
	        	 try {
	        		 // The available byte count is used as the file size; for example 2,500,000
	        		 // bytes shows as 2.5MB, dividing by 1,000,000.
	        		 fileLen = fis.available();
	        		 fis.close();
	        	 }catch(IOException ex){
	        		 ex.printStackTrace();
	        	 }
	        	 
	        	 imageMap.put(imageInfo, 
		        	          (fileLen/1000000.0) + "MB"); 
	        	 
	        }catch(FileNotFoundException e){
	        	// When the file cannot be opened, its row is still added but has no size entry.
	        	e.printStackTrace();
	        }
	          
	         
	        imageList.add(imageMap); 
	      } 
	    } 
	     
	    return imageList;    
	  } 
	   
	   
	  /**
	   * Keeps two views of the selection: map holds the checked state for every position, and
	   * state lists checked positions kept in step with selectList.
	   */
	  class MultipleChoiceImageListAdapter extends SimpleAdapter  
	  { 
	    LayoutInflater mInflater; 
	    public List< ? extends Map< String, ? >> mList; 
	    Bitmap bm = null; 
	    /**
	     * Every position starts as false, so getView can always unbox map.get(position).
	     */
	    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>(); 
	    /**
	     * Checked positions, parallel to selectList: entry i here belongs to entry i there.
	     */
	    private List<Integer> state; 
	   
	    public MultipleChoiceImageListAdapter(Context context, 
	        List<Map<String, String>> data, 
	        int resource, 
	        String[] from, 
	        int[] to) { 
	      super(context, data, resource, from, to); 
	       
	      mInflater = LayoutInflater.from(context); 
	      mList = data; 
	      for (int i = 0; i < data.size(); i++) { 
	        map.put(i, false); 
	      } 
	      state = new ArrayList<Integer>(); 
	    } 
	     
	    public int getCount() { 
	      return mList.size(); 
	    } 
	     
	    public Object getItem(int position) { 
	      return position; 
	    } 
	     
	    public long getItemId(int position) { 
	      return position; 
	    } 
	   
	    public void setCheckItem(int position, Boolean isChecked) { 
	      map.put(position, isChecked); 
	       
	      // A position already recorded has its path and position removed first, keeping the two
	      // lists parallel. It is added back at the end only if it is now checked.
	      if (state.contains(position)){ 
	         
	        int i=state.indexOf(position); 
	        // Paths in one folder are distinct, so this index is i itself.
	        int index=selectList.indexOf(selectList.get(i)); 
	        String val=selectList.get(index); 
	         
	        selectList.remove(val); 
	        // Boxing makes this remove(Object), which removes the value and not the entry at that
	        // index.
	        state.remove(Integer.valueOf(position)); 
	         
	      } 
	       
	      if (isChecked){ 
	        String path=allList.get(position).get("imageName").toString(); 
	        selectList.add(path); 
	        state.add(position); 
	      } 
	    } 
	     
	    /**
	     * Returns the checked positions in the order they were checked.
	     */
	    public long[] getCheckItemIds() { 
	      int count = state.size(); 
	      long[] ids = new long[count]; 
	      for (int i = 0; i < count; i++) { 
	        ids[i] = state.get(i); 
	      } 
	      return ids; 
	    } 
	   
	    public View getView(int position, View convertView, ViewGroup parent) { 
	      if (convertView == null) { 
	        convertView = mInflater.inflate(R.layout.show_list_item, 
	            null); 
	      } 
	       
	      CheckedTextView itemChkImageInfo = (CheckedTextView) convertView 
	          .findViewById(R.id.itemChkImageInfo); 
	      // State comes from map rather than the recycled view, so reused rows show their own
	      // check.
	      itemChkImageInfo.setChecked(map.get(position)); 
	      itemChkImageInfo.setText((String) mList.get(position).get( 
	          imageName)); 
	   
	      TextView itemTxtImageInfo = (TextView) convertView 
	          .findViewById(R.id.itemTxtImageInfo); 
	      itemTxtImageInfo.setText((String) mList.get(position).get( 
	          imageInfo)); 
	       

	      ImageView itemImgImageInfo = (ImageView) convertView 
	      .findViewById(R.id.itemImgImageInfo); 
	      
	      // A 60x60 thumbnail is decoded from the file on every getView call.
	      Bitmap bm=getImageThumbnail((String) mList.get(position).get(  imageName),60,60);  
	      itemImgImageInfo.setImageBitmap(bm); 
	      return convertView; 
	  }    
	   
	  /**
	   * The first decode reads only the bounds. The sample size is the smaller of the two width
	   * and height ratios, never below 1. Example: a 3000x4000 image gives ratios 50 and 66, so it
	   * decodes at about 60x80. extractThumbnail then crops that to 60x60 and recycles the
	   * intermediate bitmap.
	   */
	  private Bitmap getImageThumbnail(String imagePath, int width, int height) { 
	    Bitmap bitmap = null; 
	    BitmapFactory.Options options = new BitmapFactory.Options(); 
	    options.inJustDecodeBounds = true; 
	   
	    bitmap = BitmapFactory.decodeFile(imagePath, options); 
	    options.inJustDecodeBounds = false; 
	    int h = options.outHeight; 
	    int w = options.outWidth; 
	    int beWidth = w / width; 
	    int beHeight = h / height; 
	    int be = 0; 
	    if (beWidth < beHeight) { 
	      be = beWidth; 
	    } else { 
	      be = beHeight; 
	    } 
	    if (be <= 0) { 
	      be = 1; 
	    } 
	    options.inSampleSize = be; 
	       
	    bitmap = BitmapFactory.decodeFile(imagePath, options); 
	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, 
	        ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
	    return bitmap; 

	} 

	  }
	   
	  public class BtnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				int len = selectList.size();
				System.out.println("======== len ++++++" +len); 
				for(int i = 0; i < len; i++){
					System.out.println("-----selectList.get(i)----- "+selectList.get(i));
				}
				 
				
				  // The intent that started this screen is reused to carry the result.
				  Intent intent = getIntent(); 
			        // The cast holds because selectList is created as an ArrayList.
			        intent.putStringArrayListExtra("list", (ArrayList<String>) selectList); 
			        setResult(RESULT_OK, intent);    
				
				ChoosePhotos.this.finish();
				
			}
	    	
	    }
	
}
