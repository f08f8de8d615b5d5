/*
 * Reads channel settings from channel.xml in the app's assets. Every call reopens and reparses the
 * file and returns the trimmed text of the first element whose tag equals the key. Any failure,
 * whether no assets, no file or bad XML, is logged with the platform set earlier and yields "",
 * the same as a missing key.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import prj.iyinghun.platform.sdk.common.Log;

public class ChannelManager {

    /** 渠道配置文件, 位于 assets, 每个配置项一个元素, 如 <YHC_APP_ID>…</YHC_APP_ID> */
    private static final String CHANNEL_XML = "channel.xml";
    private static final ChannelManager instance = new ChannelManager();
    private String platform;

    public static ChannelManager getInstance() {
        return instance;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * @return 配置项的值; 文件或配置项缺失时返回 ""
     */
    public String getChannelXml(Context context, String key) {
        try (InputStream in = context.getAssets().open(CHANNEL_XML)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(key);
            // Example: <K> abc </K> gives "abc"; a nested element named K counts as well.
            return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
        } catch (Exception e) {
            Log.d("ChannelManager " + platform + " config " + key + " missing: " + e);
            return "";
        }
    }
}
