package com.ixravel.xblive.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	public RelativeLayout relayout_live;/************ 中间界面的父布局 ****************/
	
	private RelativeLayout relative;//父布局relativelayout
    private List<ImageView> giftImages;//存放礼物的集合
    private ImageView giftBox;//礼物盒
    private ImageView giftImage;//礼物子
    private Random ran;//可产生随机方法
	private ViewFlipper vf_live;
	View view_win;
	ImageView iv_icon;
	TextView tv_win_name;
	TextView tv_multi;
	TextView tv_winCount;
	TextView tv_win_gift;
	AnimationSet winSet;
	View view_car_win;
	View levelUp_view;
	TextView tvName;
	ImageView ivLevel;
	AnimationSet levelSet;
	AnimationSet chriWinSet;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	boolean showEffects = true;
	int x = 0;
	private boolean isgift=false;

    /**
    *@param info 传入的信息
    * @param holdTime 持续时间
    * @param againCount 循环次数
    * @param gifid 礼物盒图片
    * @param gifid2 礼物盒打开图片
    * @param fx 星星出现的方向
    */
   public void gifShow(final ChatInfo info,final int holdTime,final int againCount,final int gifid, 
		   final int gifid2,final int fx) {
		   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png",
	    		   MethodTools.options, new SimpleImageLoadingListener() {
		   // This is a per-load list that shadows the field, so each burst's end removes only the
		   // gifts of this call.
		   private ArrayList<ImageView> giftImages;
		   @Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			giftImages = new ArrayList<ImageView>();
			new AsyncTask<Void, String, Void>() {
				@Override
					protected void onPreExecute() {
					}
				@Override
					protected Void doInBackground(Void... params) {
						 // The background thread only paces the show: one tick every 100 ms,
						 // publishing the tick index as text. All view work happens in
						 // onProgressUpdate on the UI thread. For example, againCount 40 runs for
						 // about 4 s.
						 for(int i=0;i<againCount;i++){
							 try {
								 Thread.sleep(100);
							 } catch (InterruptedException e) {
								 e.printStackTrace();
							 }
							 publishProgress(""+i);
						 }
					return null;
					}
				@Override
				protected void onProgressUpdate(final String[] values) {
					//在值为9时切换礼物张开动画图片
                     if(values[0].equals("9")){
				    	 giftBox.setImageResource(gifid2);
				     }
                     //在值为0时添加礼物盒
                     if(values[0].equals("0")){
 					   RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(vf_live.getWidth()/2, vf_live.getWidth()/2);
 					   giftBox = new ImageView(LiveActivity.this);//盒子的创建及位置确定
 					   giftBox.setLayoutParams(p);
 					   giftBox.setImageResource(gifid);
 					   // The box is a square half as wide as vf_live, so subtracting a quarter of
 					   // that width centres it. For example, width 720 gives a 360 px box shifted
 					   // back by 180.
 					   giftBox.setX(relayout_live.getWidth()/2-vf_live.getWidth()/4);
 					   giftBox.setY(relayout_live.getHeight()+vf_live.getHeight()/2-vf_live.getWidth()/4);
 					   relative.addView(giftBox);					  
 			           }
                     //在值在10到againCount-20之间时添加礼物并做动画
				     for(int i=0;i<1;i++){
	                     // Gifts spawn one per tick on ticks 10 through againCount-20. With
	                     // againCount 40 that is ticks 10..20, so 11 gifts; with 65 it is 10..45,
	                     // so 36. An againCount under 30 spawns none, and one under 10 never swaps
	                     // in the open-box image.
	                     if(Integer.parseInt(values[0])>=10&&Integer.parseInt(values[0])<=againCount-20){
			                giftImage = new ImageView(LiveActivity.this);
		      				// Each gift is a twelfth of vf_live's width, and the 1/24 shift
		      				// centres it horizontally. For example, width 720 gives 60 px gifts
		      				// shifted by 30.
		      				giftImage.setX(relative.getWidth()/2-vf_live.getWidth()/24);
		      				giftImage.setY(relayout_live.getHeight()+vf_live.getHeight()/2-vf_live.getWidth()/10);
		      				RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(vf_live.getWidth()/12, vf_live.getWidth()/12);
		      				giftImage.setLayoutParams(p);
		      				giftImage.setImageBitmap(loadedImage);
		      		        //设置随机变化
		      				int tx=ran.nextInt(relative.getWidth()/3),ty=ran.nextInt(relative.getHeight()/3);
		      				TranslateAnimation trans = null;
		      				// fx must be between 1 and 4 so that every draw lands on a case. With
		      				// fx 2 only cases 0 and 1 occur, so gifts fly upward, to the right or
		      				// to the left. With 4 they may also fly downward.
		      				switch (ran.nextInt(fx)) {
		      				case 0:
		      					trans = new TranslateAnimation(0, tx, 0, -ty);
		      					break;
		      				case 1:
		      					trans = new TranslateAnimation(0, -tx, 0, -ty);
		      					break;
		      				case 2:
		      					trans = new TranslateAnimation(0, tx, 0,ty);
		      					break;
		      				case 3:
		      					trans = new TranslateAnimation(0, -tx, 0, ty);
		      					break;
		      					}
		      				trans.setDuration(holdTime);//动画持续时间
		      				// This keeps each gift at its end point until the end listener removes
		      				// it.
		      				trans.setFillAfter(true);//定格为最后一帧
		      				/*添加礼物*/
		      				relative.addView(giftImage);
		      				giftImages.add(giftImage);
		      				giftImage.startAnimation(trans);
		      				trans.setAnimationListener(new Animation.AnimationListener() {
		      					@Override
		      					public void onAnimationStart(Animation animation) {
		      					}		
		      					@Override
		      					public void onAnimationRepeat(Animation animation) {
		      					}		
		      				@Override
		      					public void onAnimationEnd(Animation animation) {
		      						for(int i=0;i<giftImages.size();i++)
		      							relative.removeView(giftImages.get(i));						
		      						 }
		      					});								
	                          }
                   	             if(Integer.parseInt(values[0])==againCount-20){					
                   	             }
					          }					
				           }
                @Override
		              protected void onPostExecute(Void result) {
                  //清除礼物盒
				       relative.removeView(giftBox);
				       // Clearing isgift here, after the box is removed, lets the next gift effect
				       // start.
				       isgift=false;
					 }
				}.execute();
			  }
		});
              

   }
	
	/**
     * 用动画表示礼物数量，送礼物时在界面中间产生
     * @param info 礼物信息
     */

	public void showEffects(ChatInfo info){
		// With effects off, the flag is released at once. Counts below 50 play nothing and leave
		// isgift unchanged.
		if(!showEffects){
			isgift=false;
		}else{
		relative = (RelativeLayout)findViewById(R.id.view_parent);//添加父布局，为了做动画
		ran = new Random();//用来产生随机射出星星方向
		//50~99颗幸运星
	   if(info.getGiftCount()>=50&&info.getGiftCount()<99){
		 // Stars start in the middle two-thirds of relayout_live. For example, a height of 900
		 // gives y in 150..749. These finals shadow the field x.
		 final int y=ran.nextInt((relayout_live.getHeight()/3*2))+relayout_live.getHeight()/6,//随机横纵坐标表示出现星星
				 x=ran.nextInt((relayout_live.getWidth()/3*2))+relayout_live.getWidth()/6;
	   	   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", MethodTools.options, new SimpleImageLoadingListener() {
				private List<ImageView> giftImages;
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						giftImages = new ArrayList<ImageView>();//创建动画控件集合
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onProgressUpdate(Void[] values) {//人为的制造出一种节奏感
							    for(int i=0;i<2;i++){
									giftImage = new ImageView(LiveActivity.this);
									giftImage.setX(x);
									giftImage.setY(y);
									RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(50, 50);
									giftImage.setLayoutParams(p);
									giftImage.setImageBitmap(loadedImage);
									// The bounds here are a quarter of the width and a quarter of
									// the height, so relayout_live must be at least 4 px in each
									// direction.
									int tx=ran.nextInt(relayout_live.getWidth()/4),ty=ran.nextInt(relayout_live.getHeight()/4);
									TranslateAnimation trans = null;
									//设置位移动画
									switch (ran.nextInt(4)) {
									case 0:
										trans = new TranslateAnimation(0, tx, 0, ty);
										break;
									case 1:
										trans = new TranslateAnimation(0, -tx, 0, ty);
										break;
									case 2:
										trans = new TranslateAnimation(0, -tx, 0, -ty);
										break;
									case 3:
										trans = new TranslateAnimation(0, tx, 0, -ty);
										break;
									}
									trans.setDuration(500);//设置
								    trans.setFillAfter(true);//停留在最后一帧动画上
									relative.addView(giftImage);
									giftImage.startAnimation(trans);
									giftImages.add(giftImage);
									trans.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
	
										@Override
										public void onAnimationEnd(Animation animation) {
											for(int i=0;i<giftImages.size();i++)
												relative.removeView(giftImages.get(i));
										}
									});
							    }

							}
							@Override
							protected Void doInBackground(Void... params) {
								// Six ticks 80 ms apart, with two stars each, give 12 stars that
								// each fly for 500 ms. The extra 500 ms wait afterwards lets the
								// last stars finish before isgift is cleared.
								for (int j = 0; j < 6; j++) {
									try {
										Thread.sleep(80);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									publishProgress();
								}
								// 人为的制造一种节奏感
								for(int i=0;i<10;i++) {
	
									try {
									  Thread.sleep(50);
									} catch (InterruptedException e) {
									  e.printStackTrace();
									  }
								}
								return null;
							}						
							@Override
							protected void onPostExecute(Void result) {
								isgift=false;
							}
						}.execute();
					}
			   });
	   	   }//99~188颗幸运星
			else if(info.getGiftCount()>=99&&info.getGiftCount()<188){
			   final int y=ran.nextInt((relayout_live.getHeight()/3*2))+relayout_live.getHeight()/6,//随机横纵坐标表示出现星星
					   x=ran.nextInt((relayout_live.getWidth()/3*2))+relayout_live.getWidth()/6;
			   //通过图片配置名称加载礼物图片
			   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", MethodTools.options, new SimpleImageLoadingListener() {
					private ArrayList<ImageView> giftImages;
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							giftImages = new ArrayList<ImageView>();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onProgressUpdate(Void[] values) {									
									for(int i=0;i<2;i++){
										giftImage = new ImageView(LiveActivity.this);
										giftImage.setX(x);
										giftImage.setY(y);
										RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(50, 50);
										giftImage.setLayoutParams(p);
										giftImage.setImageBitmap(loadedImage);
										int tx=ran.nextInt(relayout_live.getWidth()/4),ty=ran.nextInt(relayout_live.getHeight()/4);
										TranslateAnimation trans = null;
										switch (ran.nextInt(4)) {
										case 0:
											trans = new TranslateAnimation(0, tx, 0, ty);
											break;
										case 1:
											trans = new TranslateAnimation(0, -tx, 0, ty);
											break;
										case 2:
											trans = new TranslateAnimation(0, -tx, 0, -ty);
											break;
										case 3:
											trans = new TranslateAnimation(0, tx, 0, -ty);
											break;
										}
									    trans.setDuration(1000);
										trans.setFillAfter(true);//定格动画
										relative.addView(giftImage);
										giftImages.add(giftImage);
										giftImage.startAnimation(trans);
										trans.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												for(int i=0;i<giftImages.size();i++)
													relative.removeView(giftImages.get(i));
											}
										});
								    }
								}
								@Override
								protected Void doInBackground(Void... params) {
									// Ten ticks 100 ms apart, with two stars each, give 20 stars
									// that each fly for 1000 ms. Then there is a 500 ms wait
									// before isgift is cleared.
									for (int j = 0; j < 10; j++) {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										publishProgress();
									}
									for(int i=0;i<10;i++) {
										try {
										  Thread.sleep(50);
										} catch (InterruptedException e) {
										  e.printStackTrace();
										  }
									}
									return null;
								}						
								@Override
								protected void onPostExecute(Void result) {
									isgift=false;
								}
							}.execute();
						}
				   });
		 //188~520颗幸运星
		  }else if(info.getGiftCount()>=188&&info.getGiftCount()<520){
			   // Each tier passes its flight time in ms, its tick count, its closed and open box
			   // images and its direction count. For example, 188..519 gives 11 gifts flying 1.5 s
			   // each, upward only.
			   gifShow(info,1500, 40, R.drawable.baoxiang11,R.drawable.baoxiang12,2);
		   //520~1314颗幸运星
		  }else if(info.getGiftCount()>=520&&info.getGiftCount()<1314){
			   gifShow(info,2000, 45, R.drawable.baoxiang21,R.drawable.baoxiang22,4);
		   //1314~3344颗幸运星
		  }else if(info.getGiftCount()>=1314&&info.getGiftCount()<3344){
			   gifShow(info,2500, 50, R.drawable.baoxiang31,R.drawable.baoxiang32,2);
		   //3344~9999颗幸运星
		  }else if(info.getGiftCount()>=3344&&info.getGiftCount()<9999){
			   gifShow(info,3500, 60, R.drawable.baoxiang41,R.drawable.baoxiang42,2);
		   //大于9999颗幸运星
		  }else if(info.getGiftCount()>=9999){
			  gifShow(info,4000, 65, R.drawable.baoxiang51,R.drawable.baoxiang52,2);
		  }
	   }
	}
	private void showWinEffect(ChatInfo info) {
		if(!showEffects){
		}else{
			tv_win_name.setText(info.getName());//中奖用户
			tv_winCount.setText(info.getPrice());//中奖价格
			tv_win_gift.setText(info.getGiftName());//中奖礼物名称
			// The gift count field holds the win multiplier here.
			tv_multi.setText(String.valueOf(info.getGiftCount()));//中奖倍数
			imageLoader.displayImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", iv_icon, options);
			if (winSet == null) {
				// false lets each child animation keep its own interpolator.
				winSet = new AnimationSet(false);
				// The banner starts one full screen height below its place and slides up in 500
				// ms. Fill-after keeps it there until the fade.
				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, AppData.screenHeight,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				ta.setFillAfter(true);
				ta.setDuration(500);
				ta.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
						view_win.setVisibility(View.VISIBLE);
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {}
				});
				AlphaAnimation an = new AlphaAnimation(1, 0);
				// The fade waits for the 500 ms slide plus showTime seconds. For example, showTime
				// 2.5 gives an offset of 3000 ms.
				an.setStartOffset((long)(info.showTime * 1000.0 + 500.0));
				an.setDuration(500);
				an.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
	
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
	
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						view_win.setVisibility(View.INVISIBLE);
					}
				});
				winSet.addAnimation(ta);
				winSet.addAnimation(an);
			} else {
				// Index 1 is the fade because the slide is added first. When the set is reused,
				// only the fade delay changes with this event's showTime.
				winSet.getAnimations()
						.get(1)
						.setStartOffset((long)(info.showTime * 1000.0 + 500.0));
			}
	
			view_win.startAnimation(winSet);
		}
	}
	List<ChatInfo> carWinInfos = new ArrayList<ChatInfo>();
	/**
	 * Each entry must already be queued in carWinInfos before this runs: the fade end removes the
	 * head entry and plays the next one, so the queue is drained one banner at a time, and an
	 * empty queue at that point would throw. When effects are off nothing is removed from the
	 * queue.
	 */
	private void showCarWinEffect(ChatInfo info) {
		if(!showEffects){
		}else{
			TextView name = (TextView) view_car_win
					.findViewById(R.id.tv_user_nickname);
			name.setText(info.getUser().getNickName());
				if (chriWinSet == null) {
					chriWinSet = new AnimationSet(false);
					TranslateAnimation ta = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, AppData.screenHeight,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					ta.setFillAfter(true);
					ta.setDuration(500);
					ta.setAnimationListener(new Animation.AnimationListener() {
			
						@Override
						public void onAnimationStart(Animation animation) {
							view_car_win.setVisibility(View.VISIBLE);
						}
			
						@Override
						public void onAnimationRepeat(Animation animation) {
			
						}
			
						@Override
						public void onAnimationEnd(Animation animation) {
			
						}
					});
					AlphaAnimation an = new AlphaAnimation(1, 0);
					// After arriving, the banner stays for 2.5 s, then fades out over 500 ms, for
					// 3.5 s in all.
					an.setStartOffset(3000);
					an.setDuration(500);
					an.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
			
						}
			
						@Override
						public void onAnimationRepeat(Animation animation) {
			
						}
			
						@Override
						public void onAnimationEnd(Animation animation) {
							view_car_win.setVisibility(View.GONE);
							carWinInfos.remove(0);
							if (carWinInfos.size() > 0) {
								showCarWinEffect(carWinInfos.get(0));
							}
						}
					});
					chriWinSet.addAnimation(ta);
					chriWinSet.addAnimation(an);
				}
		
				view_car_win.startAnimation(chriWinSet);
			}
		}
	

	private void showLevelUp(ChatUser user, boolean isAnchor) {
		if(!showEffects){
		}else{
			tvName.setText(user.getNickName());
			// Anchors show their anchor level icon and other users show their richer level icon.
			if (isAnchor) {
				ivLevel.setImageResource(MethodTools.getAnchorRes(user.getAnchorLevel()));
			} else {
				ivLevel.setImageResource(MethodTools.getFhRes(user.getRicherLevel() + ""));
			}
			if (levelSet == null) {
				levelSet = new AnimationSet(false);
				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, AppData.screenHeight,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				ta.setFillAfter(true);
				ta.setDuration(500);
				ta.setAnimationListener(new Animation.AnimationListener() {
		
					@Override
					public void onAnimationStart(Animation animation) {
						levelUp_view.setVisibility(View.VISIBLE);
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
		
					}
				});
				AlphaAnimation an = new AlphaAnimation(1, 0);
				// The level-up view holds for 3 s after its 500 ms slide, then fades out.
				an.setStartOffset(3500);
				an.setDuration(500);
				an.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
						levelUp_view.setVisibility(View.INVISIBLE);
					}
				});
				levelSet.addAnimation(ta);
				levelSet.addAnimation(an);
			}
		
			levelUp_view.startAnimation(levelSet);
		}
		
	}

	private void showCarEnter(ChatUser user) {
		Log.i("CQ", "liveactivity    showCarEnter::    ");
		if(!showEffects){
		}else{
		// Only 0 and 1 play an entrance. Any other appSpecial value shows nothing.
		switch (user.getCarInfo().appSpecial) {
		case 0://普通座驾
			simpleCarEnter(user);
			break;
		case 1://特殊座驾
			specialCarEnter(user);
			break;
		}
	}
	
	}

	

}
