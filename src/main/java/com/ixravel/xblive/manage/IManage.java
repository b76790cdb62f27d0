/*
 * Base for child room managers: each publishes and receives events and has init and release hooks.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.interfaces.EventListener;
import com.ixravel.xblive.interfaces.EventPublisherSync;

public abstract class IManage extends EventPublisherSync implements EventListener {

	public abstract void init();

	public abstract void release();
}
