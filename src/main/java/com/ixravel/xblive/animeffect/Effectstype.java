/*
 * Maps each named animation effect to its BaseEffects subclass. getAnimator builds a fresh
 * instance of that class by reflection, so callers pick an effect by constant and receive an
 * object with no state from earlier runs. Adding an effect takes one constant with its class.
 */
package com.ixravel.xblive.animeffect;

import com.ixravel.xblive.animeffect.effects.BankerMoneyTip;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.animeffect.effects.BigTranslation;
import com.ixravel.xblive.animeffect.effects.CarTranslation;
import com.ixravel.xblive.animeffect.effects.ImageXz;
import com.ixravel.xblive.animeffect.effects.MeilStar;
import com.ixravel.xblive.animeffect.effects.NewsPaper;
import com.ixravel.xblive.animeffect.effects.Popup;
import com.ixravel.xblive.animeffect.effects.RotateBottom;
import com.ixravel.xblive.animeffect.effects.RotateLeft;
import com.ixravel.xblive.animeffect.effects.SacleTanslation;
import com.ixravel.xblive.animeffect.effects.Shake;
import com.ixravel.xblive.animeffect.effects.SideFall;
import com.ixravel.xblive.animeffect.effects.SlideTopHide;
import com.ixravel.xblive.animeffect.effects.Slit;
import com.ixravel.xblive.animeffect.effects.TanslationSacle;
import com.ixravel.xblive.animeffect.effects.TranslateMenu;
import com.ixravel.xblive.animeffect.effects.TranslateMenuLeft;

/**
 * Each constant shares its name with the class it wraps.
 */
public enum Effectstype {
	BankerMoneyTip(BankerMoneyTip.class), BigTranslation(BigTranslation.class), CarTranslation(CarTranslation.class),
	ImageXz(ImageXz.class), MeilStar(MeilStar.class), NewsPaper(NewsPaper.class), Popup(Popup.class),
	RotateBottom(RotateBottom.class), RotateLeft(RotateLeft.class), SacleTanslation(SacleTanslation.class),
	Shake(Shake.class), SideFall(SideFall.class), SlideTopHide(SlideTopHide.class), Slit(Slit.class),
	TanslationSacle(TanslationSacle.class), TranslateMenu(TranslateMenu.class), TranslateMenuLeft(TranslateMenuLeft.class);

	/**
	 * The effect class is fixed per constant and never changes.
	 */
	private final Class<? extends BaseEffects> effectsClazz;

	Effectstype(Class<? extends BaseEffects> clazz) {
		effectsClazz = clazz;
	}

	// a new instance each time: a BaseEffects keeps its AnimatorSet across calls
	public BaseEffects getAnimator() {
		try {
			// newInstance needs an accessible no-argument constructor on each effect class.
			return effectsClazz.newInstance();
		} catch (Exception e) {
			// Checked reflection failures are wrapped, so callers need no try block but can get a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
