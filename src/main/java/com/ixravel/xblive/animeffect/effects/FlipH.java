/*
 * Flips a card view about its vertical axis from 180 to 0 degrees over 250 ms, swapping its face
 * partway through the turn. The update listener watches the angle and, once it falls below 90
 * degrees, pushes the stored mHuase and mCard into a CardView target. setCard stores new values
 * and re-arms the swap for the next flip.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ixravel.xblive.games.ly.view.CardView;

public class FlipH extends BaseEffects {
        private int mCard;
        private int mHuase;
        /**
         * Makes the face swap run at most once per arming; the constructor and setCard set it
         * true, and the swap sets it false.
         */
        private boolean isshow=false;
        public FlipH(int ihuase,int card)
        {
        	mCard=card;
        	mHuase=ihuase;
        	isshow=true;
        }
        @Override
        protected void setupAnimation(final View target) {
                ObjectAnimator o1 =  ObjectAnimator.ofFloat(target,"rotationY",180f,0f).setDuration(250);
                o1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                	
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value=(Float) animation.getAnimatedValue();
						if(value<90&&isshow)
						{
							// A target that is not a CardView still rotates but never clears the
							// flag, so this check repeats on every frame.
							if(target instanceof CardView)
							{
								((CardView)target).setCard(mHuase, mCard);
								isshow=false;
							}
						}
					}
				}); 
                o1.addListener(new AnimatorListenerAdapter(){

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
        		
            }); 
                getAnimatorSet().playTogether(o1);

        }
        public void setCard(int ihuase,int card)
        {
        	mHuase=ihuase;
        	mCard=card;
        	isshow=true;
        }
}
