/*
 * Builds the {"msg": text} objects that the channel sends with failure codes.
 */
package prj.iyinghun.platform.sdk.manager;

import org.json.JSONObject;

public class MyCommon {

    /**
     * @return {"msg": msg}
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject json = new JSONObject();
        try {
            // On Android, putting a null msg removes the key, leaving {}.
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
