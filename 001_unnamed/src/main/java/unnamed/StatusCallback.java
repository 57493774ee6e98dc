package unnamed;

/**
 * Reports status changes; the third argument has no settled meaning yet.
 */
public interface StatusCallback
{
    /**
     * 状态的回调接口
     *
     * @param statusCode 当前的状态码
     * @param status 当前状态的描述
     * @param cutsom 暂定
     */
    void onStatus(int statusCode, String status, String cutsom);
}
