/*
 * Creates the local SQLite file "sdkpay.db" at schema version 1, which holds the initpay and pay
 * tables used by PayStorage. All columns are stored as varchar text, including ids and counters.
 * Each PayStorage call opens its own helper and closes it when done.
 */
package app.pay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PayDbHelper extends SQLiteOpenHelper {

    public PayDbHelper(Context context) {
        // Passing a null cursor factory selects the default cursor. The version number 1 decides
        // whether onCreate or onUpgrade runs.
        super(context, "sdkpay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	LogUtil.showLog("create a sqlite database");
    	db.execSQL("create table initpay("
                + "pay_id varchar(20), "+
                "game_id varchar(20),"+
                "server_id varchar(20),"+
                "game_account varchar(50),"+
                "productId varchar(50),"+
                "roleId varchar(50),"+
                "cpOrderId varchar(500),"+
		          "time varchar(50),"+
                "sign varchar(100),"+
                "orderId varchar(100),"+
                "timeNum varchar(20),"+/*插入时为8，之后逐次减1*/
                "otherParameters varchar(20))");
    	db.execSQL("create table pay("
                + "cpOrderId varchar(500),"+
                "extra varchar(500),"+
                "payId varchar(20),"+
                "time varchar(50),"+
                "sign varchar(100),"+
                "orderId varchar(100),"+
                "timeNum varchar(20),"+/*插入时为8，之后逐次减1*/
                "otherParameters varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only logs. Raising the version therefore leaves the existing tables exactly as they
    	// were.
    	LogUtil.showLog("upgrade a sqlite database");
    }
    
}
