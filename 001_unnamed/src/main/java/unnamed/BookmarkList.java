/*
 * Builds a list of bookmark records from a JSON text. parse hands the object to parseHeader, which
 * stores bookmark_num and then has parseBookmarks turn each element of the bookmark_info array
 * into a ResourceRecord filled by parseBookmark. Every step catches and logs its own
 * JSONException, so parsing never throws and returns whatever was collected before the failure.
 */
package unnamed;

import com.android.common.utils.MMLogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkList {
    public static final String TAG = "ArrayBookmarkList";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_TYPE = "type";
    public static final String KEY_BOOKMARK_NUM = "bookmark_num";
    public static final String KEY_BOOKMARK_INFO = "bookmark_info";
    private int bookmarkNum = 0;
    private ArrayList<ResourceRecord> bookmarks;

    public BookmarkList(){
        bookmarks = new ArrayList<>();
    }

    /**
     * bookmark_num is read first; if it is missing or not an integer, the exception skips
     * parseBookmarks and the list stays empty even when bookmark_info is present.
     */
    private static void parseHeader(JSONObject jobj,BookmarkList bookmarkList) {

        try{
            int bmn=jobj.getInt(KEY_BOOKMARK_NUM);
            bookmarkList.setBookmarkNum(bmn);
            parseBookmarks(jobj, bookmarkList);
        }catch (JSONException ex){
            MMLogUtils.e(TAG, "JSONException "+ex.getMessage());
        }
    }

    private static void parseBookmarks(JSONObject jobj, BookmarkList blist) {
        try {

            JSONArray jsonArray= jobj.getJSONArray(KEY_BOOKMARK_INFO);
            // An element that is not an object throws out of the loop, so earlier entries are kept
            // and later ones dropped; e.g. a failure at index 2 leaves two records.
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject categoryjobject = jsonArray.getJSONObject(i);
                ResourceRecord r = new ResourceRecord();
                parseBookmark(categoryjobject, r);
                blist.addBookmark(r);
            }
        }catch (JSONException ex ){
            MMLogUtils.e(TAG, "JSONException "+ex.getMessage());
        }
    }

    /**
     * Fields are set in this order; a missing key stops at that field and leaves later fields
     * unset, yet the caller still adds the partly filled record.
     */
    private static void parseBookmark(JSONObject jobj,ResourceRecord bookmark) {
        try{
            bookmark.setUsername(jobj.getString(KEY_USERNAME));
            bookmark.setDescription(jobj.getString(KEY_DESCRIPTION));
            bookmark.setId(jobj.getInt(KEY_ID));
            bookmark.setUrl(jobj.getString(KEY_URL));
            bookmark.setType(jobj.getInt(KEY_TYPE));
        }catch (JSONException ex){
            MMLogUtils.e(TAG, "JSONException "+ex.getMessage());
        }
    }

    public static BookmarkList parse(String resource){
        BookmarkList bookmarkList = new BookmarkList();
        // Null or empty input gives an empty list with bookmarkNum 0 and logs nothing.
        if(resource==null || resource.isEmpty()){
            return bookmarkList;
        }
        try{
            JSONObject jobj = new JSONObject(resource);
            parseHeader(jobj,bookmarkList);
        }catch(JSONException ex){
            MMLogUtils.e(TAG, "JSONException "+ex.getMessage());
        }
        return bookmarkList;
    }

    public void addBookmark(ResourceRecord bookmark){
        bookmarks.add(bookmark);
    }

    /** The entries actually parsed; the header's bookmark_num may be larger. */
    public int size(){
        return bookmarks.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public ResourceRecord getBookmark(int index){
        return bookmarks.get(index);
    }

    public int getBookmarkNum(){
        return this.bookmarkNum;
    }

    public void setBookmarkNum(int mBookmarkNum){
        this.bookmarkNum=mBookmarkNum;
    }

}
