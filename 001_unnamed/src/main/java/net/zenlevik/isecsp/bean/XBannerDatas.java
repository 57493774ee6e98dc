/*
 * Banner item backed by an int picture id: getXBannerUrl returns that int boxed as an Object, and
 * the title is always the empty string.
 */
package net.zenlevik.isecsp.bean;

import unnamed.BannerItem;

public class XBannerDatas implements BannerItem {

    private int picId;

    public XBannerDatas(int picId) {
        this.picId = picId;
    }

    /**
     * 这里返回图片url或者图片资源id
     */
    @Override
    public Object getXBannerUrl() {
        return picId;
    }

    @Override
    public String getXBannerTitle() {
        return "";
    }
}
