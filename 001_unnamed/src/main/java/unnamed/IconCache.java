/*
 * Keeps application icons in a SQLite table keyed by package, through one lazily created shared
 * instance. saveIcon looks the package up with queryIcon and then either inserts a new row or
 * updates the existing one. Both paths stamp the row with the current time in inserttime.
 * deleteExpired gathers every inserttime that is at least two weeks older than a given current
 * time and deletes the rows holding those times, while clearAll empties the table.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zenlevik.isecsp.util.StringUtils;

public class IconCache {
    private static IconCache instance = null;

    public static class IconRecord {
        public byte[] iconData;
        public String lastUpdate;
    }

    private IconCacheDbHelper dbHelper;

    /**
     * 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, which still fits in int arithmetic before it is
     * widened to long.
     */
    private static final long TWO_WEEKS_MILLIS = 14 * 24 * 60 * 60 * 1000;

    private IconCache(Context context) {
        dbHelper = new IconCacheDbHelper(context);
    }

    /**
     * 根据输入的两个时间判断insertTime早于nowTime超过2周返回true,否则返回false
     *
     * @param nowTime    当前时间
     * @param insertTime 数据插入时间
     * @return boolean
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isOlderThanTwoWeeks(String nowTime, String insertTime) {
        // 获得两个时间的毫秒时间差异
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date OldTimeD = sf.parse(nowTime);
            Date nowTimeD = sf.parse(insertTime);
            // OldTimeD holds nowTime and nowTimeD holds insertTime, so diff is nowTime minus
            // insertTime. A row inserted 15 days before nowTime gives a diff above the limit and
            // returns true, while one inserted after nowTime gives a negative diff and returns
            // false.
            long diff = OldTimeD.getTime() - nowTimeD.getTime();
            return diff >= TWO_WEEKS_MILLIS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据输入的当前时间参数 在数据库里取出当前时间2星期以前的数据元组中的inserttime
     *
     * @param nowTime 当前时间
     * @return 数据插入时间集合
     */
    private List<String> getExpiredInsertTimes(String nowTime) {
        List<String> expiredTimes = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase _writeableDb = dbHelper.getWritableDatabase();
            if (_writeableDb != null) {
                // Scans every row and filters in Java; empty inserttime values are skipped before
                // any parsing.
                cursor = _writeableDb.rawQuery("SELECT * FROM iconCache", null);
                while (cursor.moveToNext()) {
                    String insertTime = cursor.getString(cursor.getColumnIndex("inserttime"));
                    if (!StringUtils.isEmpty(insertTime) && isOlderThanTwoWeeks(nowTime, insertTime)) {
                        expiredTimes.add(insertTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading throws, and whatever was collected before the
            // error is still returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return expiredTimes;
    }

    /**
     * 使用单例模式获取本类对象
     */
    public static IconCache getInstance(Context context) {
        // Only the first call's context builds the helper, and contexts passed to later calls are
        // ignored.
        if (instance == null) {
            instance = new IconCache(context);
        }
        return instance;
    }

    private void insertIcon(String prmAppId, String prmIconVerCode, byte[] prmIcon, String prmModifyTime) {
        ContentValues cv = new ContentValues();
        cv.put("iconPackage", prmAppId);
        cv.put("iconVersionCode", prmIconVerCode);
        cv.put("iconBlob", prmIcon);
        cv.put("iconlastupdate", prmModifyTime);
        cv.put("inserttime", StringUtils.Date2Str(new Date()));
        SQLiteDatabase _writeableDb = dbHelper.getWritableDatabase();
        if (_writeableDb != null) {
            // CONFLICT_REPLACE removes any row that would violate a uniqueness constraint and
            // stores this one, instead of failing.
            _writeableDb.insertWithOnConflict("iconCache", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * 更新数据库中已有的图标记录
     */
    private void updateIcon(String prmAppId, String prmIconVerCode, byte[] prmIcon, String prmModifyTime) {
        ContentValues cv = new ContentValues();
        cv.put("iconVersionCode", prmIconVerCode);
        cv.put("iconBlob", prmIcon);
        cv.put("iconlastupdate", prmModifyTime);
        cv.put("inserttime", StringUtils.Date2Str(new Date()));
        SQLiteDatabase _writeableDb = dbHelper.getWritableDatabase();
        if (_writeableDb != null) {
            // Matches by package, so every row for that package gets the new version, icon,
            // last-update time and a fresh inserttime, while the package column stays unchanged.
            _writeableDb.update("iconCache", cv, "iconPackage"
                    + "=?", new String[]{prmAppId});
        }
    }

    public void clearAll() {
        SQLiteDatabase _writeableDb = dbHelper.getWritableDatabase();
        if (_writeableDb != null) {
            _writeableDb.delete("iconCache", null, null);
        }
    }

    /**
     * 根据输入的当前时间 删除数据库中中插入时间超过当前时间2周的记录
     *
     * @param curTime 当前时间
     */
    public void deleteExpired(String curTime) {
        List<String> expiredTimes = getExpiredInsertTimes(curTime);
        try {
            SQLiteDatabase _writeableDb = dbHelper.getWritableDatabase();
            if (_writeableDb != null && expiredTimes.size() > 0) {
                for (int i = 0; i < expiredTimes.size(); i++) {
                    // Deletes by exact inserttime, so rows sharing one timestamp are removed
                    // together, and a time repeated in the list deletes nothing the second time.
                    _writeableDb.delete("iconCache", "inserttime" + "=?", new String[]{expiredTimes.get(i)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }

    public IconRecord queryIcon(String prmAppId) {
        IconRecord iconRecord = null;
        SQLiteDatabase _readableDb = dbHelper.getReadableDatabase();
        if (_readableDb != null) {
            Cursor cursor = _readableDb.rawQuery("SELECT * FROM iconCache" +
                    " WHERE iconPackage=?", new String[]{String.valueOf(prmAppId)});
            // Returns null when no row matches; when several rows match, only the first is read.
            if (cursor != null && cursor.getCount() > 0) {
                iconRecord = new IconRecord();
                cursor.moveToFirst();
                iconRecord.iconData = cursor.getBlob(cursor.getColumnIndex("iconBlob"));
                iconRecord.lastUpdate = cursor.getString(cursor.getColumnIndex("iconlastupdate"));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return iconRecord;
    }

    public void saveIcon(String prmAppId, String prmIconVerCode, byte[] prmIcon, String prmModifyTime) {
        // Updates when any row for the package exists and inserts otherwise.
        IconRecord iconRecord = queryIcon(prmAppId);
        if (iconRecord == null) {
            insertIcon(prmAppId, prmIconVerCode, prmIcon, prmModifyTime);
        } else {
            updateIcon(prmAppId, prmIconVerCode, prmIcon, prmModifyTime);
        }
    }
}
