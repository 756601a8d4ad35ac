/*
 * Draws a car-finding compass: a scaled background, then, depending on the stored distance, a
 * status message, a nearby notice, or an arrow rotated to the set angle with the distance and its
 * unit beneath it. setDistance and setAngle store values and repaint. detaDegreeByNorth turns two
 * coordinate pairs into a bearing that can be passed to setAngle. The drawn size is fixed the
 * first time onMeasure runs, and every draw uses the bitmaps loaded at construction until
 * onDestroy recycles them.
 */
package com.tortanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tortanix.mylisten.R;

public class ViewCtrlPlate extends View {
	
	private Bitmap m_bitmapBg=null;
	private Bitmap m_bitmapDirect=null;
	private Bitmap m_bitmapCarIcon=null;
	
	
	/**
	 * Set on the first onMeasure, so later passes reuse the size computed then.
	 */
	boolean m_whInit=false;
	
	private int m_UiWidth=0; 
	private int m_UiHeight=0;
	private int m_accuracy;
	
	private Paint mPaint = null; 
	
	private float m_fAngle=0.0f;
	/**
	 * -1 means no parking record and -2 means the car's position is unknown; 0 to 10 counts as
	 * nearby.
	 */
	private int m_distance=-1;

	int nMarValue = 20;
	public ViewCtrlPlate(Context context) {
		super(context);
		InitView();
	}

	@SuppressLint("NewApi")
	public ViewCtrlPlate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView();
	}
	
	public ViewCtrlPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}
	
    private void InitView(){
    	m_bitmapBg= BitmapFactory.decodeResource(this.getResources(), R.drawable.findcar2_compass_bg); 
    	m_bitmapDirect=BitmapFactory.decodeResource(this.getResources(), R.drawable.findcar2_direct_bg);
    	m_bitmapCarIcon=BitmapFactory.decodeResource(this.getResources(), R.drawable.findcar2_icon_car);
    	    	
     	mPaint = new Paint();
     	mPaint.setAntiAlias(true);//防止边缘的锯齿
     	// The default drawn size is the background bitmap's own size, kept when onMeasure gets no
     	// exact size.
     	m_UiWidth=m_bitmapBg.getWidth();
     	m_UiHeight=m_bitmapBg.getHeight();
    }
    
    /**
     * After this call the view must not be drawn, since onDraw draws these bitmaps.
     */
    public void onDestroy(){
    	
 	   m_bitmapBg.recycle();
 	   m_bitmapDirect.recycle();
 	   m_bitmapCarIcon.recycle();
 	   
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	
    	int nWidthMode=MeasureSpec.getMode(widthMeasureSpec);
		int nWidth=MeasureSpec.getSize(widthMeasureSpec); 
		int nHeightMode=MeasureSpec.getMode(heightMeasureSpec);
		int nHeight=MeasureSpec.getSize(heightMeasureSpec); 
		
		// Only the first pass sets the size: an EXACTLY spec replaces the bitmap size, otherwise
		// the bitmap size stays, and 20 is subtracted either way. For example, an exact 300x300
		// gives 280x280, and later specs are ignored.
		if(m_whInit==false){
			m_whInit=true;
			if(nWidthMode==MeasureSpec.EXACTLY){
				m_UiWidth=nWidth;
			}
		
			if(nHeightMode==MeasureSpec.EXACTLY){
				m_UiHeight=nHeight;
			}
			
			m_UiWidth -= nMarValue;
			m_UiHeight -= nMarValue;
		}
		
		setMeasuredDimension(m_UiWidth,m_UiHeight); 
	
    }
    
    @SuppressLint({ "DrawAllocation", "DefaultLocale" })
    @Override
    protected void onDraw(Canvas canvas){
    
    	canvas.drawBitmap(m_bitmapBg, new Rect(0,0,m_bitmapBg.getWidth(),m_bitmapBg.getHeight()), new Rect(0,0,m_UiWidth,m_UiHeight), null);	    	
    	// Negative distances other than -1 and -2 leave only the background.
    	if(m_distance<0){
    		if(m_distance==-1){
    			// Shows "no parking record yet", centred horizontally just below the middle.
    			String sTips="暂无停车记录";
    			Rect bounds = new Rect();
    			mPaint.setColor(Color.BLACK);
    			mPaint.setTextSize(35);
    			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds); 
    			canvas.drawText(sTips,(m_UiWidth- bounds.width())/2,m_UiHeight/2+bounds.height()+10,mPaint);    			
    		}else if(m_distance==-2){
    			String sTips="无法获取爱车位置";
    			Rect bounds = new Rect();
    			mPaint.setColor(Color.BLACK);
    			mPaint.setTextSize(30);
    			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds); 
    			canvas.drawText(sTips,(m_UiWidth- bounds.width())/2,m_UiHeight/2+bounds.height()+10,mPaint);    			
    		}
    	
    	}else if(m_distance<=10){
    		//说明车在附近,不用画那么大的指向了
    		canvas.drawBitmap(m_bitmapCarIcon,0,0, null);
    		
    		 // The car icon is drawn unscaled at the top-left. The "your car is nearby" line and
    		 // the accuracy line under it are stacked below the centre.
    		 String sTips="您的车就在附近";
 			Rect bounds = new Rect();
 			mPaint.setColor(Color.BLACK);
 			mPaint.setTextSize(25);
 			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds); 
 			canvas.drawText(sTips,(m_UiWidth- bounds.width())/2,m_UiHeight/2+bounds.height()+10,mPaint); 
 			
 			Rect bounds2 = new Rect();
 			sTips=String.format("误差大约%d米", m_accuracy);
 			mPaint.setTextSize(23);
 			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds2); 
 			canvas.drawText(sTips,(m_UiWidth- bounds2.width())/2,m_UiHeight/2+bounds.height()+bounds2.height()+20,mPaint);    			
    		
    		   		  		    		   		
    	}else{
        	
	    	canvas.save();				
			// Rotation is about the view centre and undone by restore, so only the arrow bitmap
			// turns and the text stays upright.
			canvas.rotate(m_fAngle,(float)m_UiWidth/2,(float)m_UiHeight/2);
	    	canvas.drawBitmap(m_bitmapDirect, new Rect(0,0,m_bitmapDirect.getWidth(),m_bitmapDirect.getHeight()), new Rect(0,0,m_UiWidth,m_UiHeight), null);	    	
			canvas.restore();
			
			mPaint.setColor(0xff0078ff);
			mPaint.setTextSize(80);
			String sTips="";
	    	if(m_distance<0){  	   		
	    	    sTips="";  	    		    		    	
	    	}else if(m_distance<1000){
	    		sTips=String.format("%d",m_distance);
	    	}else if(m_distance<1000000){
	    		sTips=String.format("%d",m_distance/1000);	    		
	    	}else{
	    		sTips=">1000";
	    	}
	    	Rect bounds = new Rect();
			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds); 
			// Translations accumulate: the number's baseline sits at (height + text height -
			// 50)/2, the unit one text height plus 20 lower, and the accuracy line lower again by
			// the same rule.
			canvas.translate(0,(m_UiHeight+ bounds.height()-50)/2);
	    	canvas.drawText(sTips,(m_UiWidth- bounds.width())/2,0,mPaint);
	    	
	    	if(m_distance<1000){
	    		sTips="M";
	    	}else{
	    		sTips="KM";
	    	}
	    	    		    
	    	mPaint.setTextSize(40);	
	    	Rect bounds2 = new Rect();
			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds2); 
			canvas.translate(0,bounds2.height()+20);			
			canvas.drawText(sTips,(m_UiWidth-bounds2.width())/2,0,mPaint);  
			
	    	sTips=String.format("误差大约%d米", m_accuracy);
	    	mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(30);	
			Rect bounds3 = new Rect();
			mPaint.getTextBounds(sTips, 0, sTips.length(), bounds3); 
			canvas.translate(0,bounds3.height()+20);			
			canvas.drawText(sTips,(m_UiWidth-bounds3.width())/2,0,mPaint);
			    			
			
    	}
				
			
	    	
    	
    }
    
    @Override
    protected void onLayout(boolean changed, int l,int t,int r,int b){
    	 
    	super.onLayout(changed, l, t, r, b);
    	
    }
    
    public void setAngle(float fAngle){
    	m_fAngle=fAngle;
    	invalidate();
    }
    
    /**
     * Passes longitude as x and latitude as y, so the result is a bearing from north turning
     * toward east.
     */
    public static float getLatLntAngle( float sLat, float sLng,float dLat,float dLng){
    	return detaDegreeByNorth(sLng,  sLat, dLng,  dLat);
    }     
    
    /**
     * Returns the clockwise angle in degrees from the positive y axis to the vector from source to
     * target. For example, (dx,dy)=(1,1) gives 45, (1,-1) gives 135, (-1,-1) gives 225 and (-1,1)
     * gives 315; a zero vector takes the dy<=0 branch and gives 180.
     */
    public static float detaDegreeByNorth(float src_x, float src_y, float target_x, float target_y){
        float detaX = target_x - src_x;
        float detaY = target_y - src_y;
        
        double result = 0.0f;
        if (detaX != 0) {
            
            float tan = Math.abs(detaY / detaX);    // tan = |dy/dx|
            if (detaX > 0) {
                if (detaY >= 0) {
                    // the first quadrant
                    result = Math.PI / 2 - Math.atan(tan);
                } else {
                    // the second quadrant
                    result = Math.PI / 2 + Math.atan(tan);
                }
            } else {
                if (detaY >= 0) {
                    // the 4th quadrant
                    result = 3 * Math.PI / 2 + Math.atan(tan);
                } else {
                    // the 3th quadrant
                    result = 3 * Math.PI / 2 - Math.atan(tan);
                }
            }
        } else {
            if (detaY > 0) {
                // the y axis positive direction
                result = 0;
            } else {
                // the y axis negative direction
                result = Math.PI;
            }
        }
    
        return (float) (result * 180 / Math.PI);
        
    }
    
    public void setDistance(int distance,float accuracy){
    	m_distance=distance;	
    	// Accuracy is rounded to whole meters by adding 0.5 and truncating: 4.5 gives 5, and 4.4
    	// gives 4.
    	m_accuracy=(int) (accuracy+0.5);
    	invalidate();
    }
    
    

}
