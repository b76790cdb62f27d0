package com.ixravel.xblive.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixravel.xblive.tools.RxBus;
import com.ixravel.xblive.tools.cache.RxEvent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Base of the tab fragments that follow the cache events: from onActivityCreated until
 * onDestroyView every RxEvent posted on RxBus is handed to rxEventDoSomeThing.
 */
public abstract class BaseFragment extends Fragment {
	private Subscription rxSubscription;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rxSubscription = RxBus.getInstance().toObserverable(RxEvent.class)
				.subscribe(new Action1<RxEvent>() {
					@Override
					public void call(RxEvent rxEvent) {
						rxEventDoSomeThing(rxEvent);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
	}

	@Override
	public void onDestroyView() {
		if (!rxSubscription.isUnsubscribed()) {
			rxSubscription.unsubscribe();
		}
		super.onDestroyView();
	}

	protected abstract void rxEventDoSomeThing(RxEvent rxEvent);
}
