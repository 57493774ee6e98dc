// Stand-in for the XBanner library's banner entry (its banner-info interface), as the code names it
// (unnamed.BannerItem): what a page shows, an image URL or resource id, and its title.
package unnamed;

public interface BannerItem {
    Object getXBannerUrl();

    String getXBannerTitle();
}
