// Stand-in for the app's room push channel as the local API server sees it: the room server registers itself here.
package stubserver;

import com.alibaba.fastjson.JSONObject;

public interface RoomEvents {
	/** Pushes on route roomBroadcast to everyone in the room; {@code msg} is one item of the body's msgs. */
	void roomBroadcast(String roomId, JSONObject msg);

	/** Pushes {@code msg}, the whole body, on {@code route} to one user's connections. */
	void toUser(String uid, String route, JSONObject msg);
}
