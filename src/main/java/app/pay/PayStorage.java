/*
 * Records payments in two local tables and reads them back. Rows in initpay hold order setup
 * details, and rows in pay hold payment details; both start with timeNum "8". startPay lowers a
 * pay row's timeNum, then reports the payment through PopApi. queryRecords looks rows up by
 * cpOrderId or orderId depending on a selector number. Each method opens its own PayDbHelper,
 * closes it in finally, and only logs any exception.
 */
package app.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import pop.api.PopApi;

public final class PayStorage {

	/**
	 * payId, productId, roleId, serverId, amount, cporderId and extra pass straight through to
	 * reportPaySuccess. orderId is used both for the reporting call and to choose which pay row is
	 * decremented.
	 */
	public static void startPay(
			Context context,
			int payId,
			String orderId,
			String productId,
			String roleId,
			String serverId,
			float amount,
			String cporderId,
			String extra) {
		try {
			// Runs before the report. If it fails, it only logs, and the report is still sent.
			decrementTimeNum(context, cporderId, orderId);

			PopApi.getInstance().reportPaySuccess(LogUtil.getContext(), payId, extra, productId, roleId, serverId, amount, cporderId, orderId, 1, null);

		} catch (Exception e) {
			LogUtil.showLog("payOrder-e:---->" + e.getMessage());
		}
	}
	
	/**
	 * param picks both table and key: 0 reads initpay by cpOrderId, 1 reads pay by cpOrderId, 2
	 * reads initpay by orderId (including otherParameters), and 4 reads pay by orderId. For 0, 1
	 * and 4, a null key reads every row. Each row replaces the map, so only the last match is
	 * returned. The result is null when nothing matches, when param is another value, when param 2
	 * gets a null key, or when an exception occurs.
	 */
	public static Map<String, String> queryRecords(Context context, String cpOrderId, int param)  {
		Map<String, String> map = null;
		Cursor cursor = null;

		
		PayDbHelper helper = new PayDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (param == 0) {
				// The selection uses "cporderId". SQLite matches column names without regard to
				// case, so this still filters on the cpOrderId column.
				if (cpOrderId != null)
					cursor = db.query(
							"initpay",
							new String[] { "pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId","time", "sign", "orderId", "timeNum"}, 
							"cporderId=?",
							new String[] { cpOrderId }, 
							null, null, null);
					else
					cursor = db.query(
							"initpay",
							new String[] { "pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId","time", "sign", "orderId", "timeNum"}, 
							null, null, null, null, null);
				// Builds a fresh map per row, so after the loop map holds the last row. For
				// example, two matching rows leave only the second.
				while (cursor.moveToNext()) {
					map = new HashMap<>();
					map.put("pay_id",cursor.getString(cursor.getColumnIndex("pay_id")));
					map.put("game_id",cursor.getString(cursor.getColumnIndex("game_id")));
					map.put("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
					map.put("game_account",cursor.getString(cursor.getColumnIndex("game_account")));
					map.put("productId",cursor.getString(cursor.getColumnIndex("productId")));
					map.put("roleId",cursor.getString(cursor.getColumnIndex("roleId")));
					map.put("cpOrderId",cursor.getString(cursor.getColumnIndex("cpOrderId")));
					map.put("time",cursor.getString(cursor.getColumnIndex("time")));
					map.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
					map.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
					map.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
					LogUtil.showLog("query---->"+ cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:" + cursor.getString(cursor.getColumnIndex("pay_id")) +" haash:"+map);
				}
				cursor.close();
			}
			if (param ==1) {
				if (cpOrderId != null)
					cursor = db.query(
							"pay",
							new String[] {"cpOrderId",  "extra", "payId", "time", "sign", "orderId", "timeNum"}, 
							"cpOrderId=?",
							new String[] { cpOrderId }, 
							null, null, null);
					else
					cursor = db.query(
							"pay",
							new String[] {"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, 
							null, null, null, null, null);
				while (cursor.moveToNext()) {
					map = new HashMap<>();
					map.put("cpOrderId",cursor.getString(cursor.getColumnIndex("cpOrderId")));
					map.put("extra",cursor.getString(cursor.getColumnIndex("extra")));
					map.put("payId",cursor.getString(cursor.getColumnIndex("payId")));
					map.put("time",cursor.getString(cursor.getColumnIndex("time")));
					map.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
					map.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
					map.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
					LogUtil.showLog("query2:---->" + map);
				}
				cursor.close();
			}
			if (param ==2) {
				if (cpOrderId != null) {
					cursor = db.query(
							"initpay",
							new String[] { "pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId","time", "sign", "orderId", "timeNum", "otherParameters"}, 
							"orderId=?",
							new String[] { cpOrderId }, 
							null, null, null);
					if(cursor != null) {
						while (cursor.moveToNext()) {
							map = new HashMap<>();
							map.put("pay_id",cursor.getString(cursor.getColumnIndex("pay_id")));
							map.put("game_id",cursor.getString(cursor.getColumnIndex("game_id")));
							map.put("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
							map.put("game_account",cursor.getString(cursor.getColumnIndex("game_account")));
							map.put("productId",cursor.getString(cursor.getColumnIndex("productId")));
							map.put("roleId",cursor.getString(cursor.getColumnIndex("roleId")));
							map.put("cpOrderId",cursor.getString(cursor.getColumnIndex("cpOrderId")));
							map.put("time",cursor.getString(cursor.getColumnIndex("time")));
							map.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
							map.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
							map.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
							map.put("otherParameters",cursor.getString(cursor.getColumnIndex("otherParameters")));
							LogUtil.showLog("query3---->"+ cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:" + cursor.getString(cursor.getColumnIndex("pay_id")) +" haash:"+map);
						}
						cursor.close();
						// Returns early, but the finally block still closes the helper.
						return map;
					}
				}
			}
			if (param ==4) {
				if (cpOrderId != null)
					cursor = db.query(
							"pay",
							new String[] {"cpOrderId",  "extra", "payId", "time", "sign", "orderId", "timeNum"}, 
							"orderId=?",
							new String[] { cpOrderId }, 
							null, null, null);
					else
					cursor = db.query(
							"pay",
							new String[] {"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, 
							null, null, null, null, null);
				while (cursor.moveToNext()) {
					map = new HashMap<>();
					map.put("cpOrderId",cursor.getString(cursor.getColumnIndex("cpOrderId")));
					map.put("extra",cursor.getString(cursor.getColumnIndex("extra")));
					map.put("payId",cursor.getString(cursor.getColumnIndex("payId")));
					map.put("time",cursor.getString(cursor.getColumnIndex("time")));
					map.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
					map.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
					map.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
					LogUtil.showLog("query2:---->" + map);
				}
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.showLog("queryInitAndPay-e:---->" + e.getMessage());
			// A failure returns null, the same value as "no match", so callers cannot tell the two
			// apart.
			return null;
		} finally {
			helper.close();
		}

		return map;
	}

	/**
	 * param 0 writes an initpay row and param 1 writes a pay row; any other value writes nothing.
	 * The pay row ignores serverId, gameAccount, productId, roleId and otherParameters, and the
	 * initpay row ignores extra.
	 */
	public static void insertRecord(
			Context context, 
			int payId, 
			String serverId,
			String gameAccount, 
			String productId, 
			String roleId, 
			String cpOrderId,
			String time,
			String sign,
			int param,
			String extra,
			String orderId,
			String otherParameters) {
		
		PayDbHelper helper = new PayDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (param==0) {
				ContentValues values = new ContentValues();
				values.put("pay_id", payId);
				// game_id is always stored as 0, whatever the caller has.
				values.put("game_id", 0);
				values.put("server_id", serverId);
				values.put("game_account", gameAccount);
				values.put("productId", productId);
				values.put("roleId", roleId);
				values.put("cpOrderId", cpOrderId);
				values.put("time", time);
				values.put("sign", sign);
				values.put("orderId", orderId);
				// Every new row starts with timeNum "8", and decrementTimeNum lowers it by one per
				// call.
				values.put("timeNum", "8");
				values.put("otherParameters", otherParameters);
				db.insert("initpay", null, values);
			}
			else if (param==1) {
				ContentValues values = new ContentValues();
				values.put("cpOrderId", cpOrderId);
				values.put("extra", extra);
				values.put("payId", payId);
				values.put("time", time);
				values.put("sign", sign);
				values.put("orderId", orderId);
				values.put("timeNum", "8");
				db.insert("pay", null, values);
			}
		} catch (Exception e) {
			LogUtil.showLog("updateInitAndPay-e:---->" + e.getMessage());
		} finally {
			helper.close();
		}
	}
	
	/**
	 * cpOrderId is not used. The pay row is found by orderId only.
	 */
	public static void decrementTimeNum(Context context, String cpOrderId, String orderId) {
		PayDbHelper helper = new PayDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			Map<String, String> map = queryRecords(context, orderId, 4);
			// Reads the current count through queryRecords with param 4. If no row matches, map is
			// null, this line throws, and the catch logs without updating anything.
			String timeNum = map.get("timeNum");
			// Parses the stored text and subtracts one. For example, "8" becomes 7, and the next
			// call turns 7 into 6.
			int timeNum2 = Integer.parseInt(timeNum) - 1;
				values.put("timeNum", timeNum2);
				// Updates every pay row with this orderId, setting each to the same value computed
				// from the last match.
				db.update("pay", values, "orderId=?", new String[] { orderId });
		} catch (Exception e) {
			LogUtil.showLog("updateInitAndPay-e:---->" + e.getMessage());
		} finally {
			helper.close();
		}
	}
	
	/**
	 * flag 0 deletes from initpay and flag 1 deletes from pay, in both cases matching on orderId.
	 * Any other flag deletes nothing.
	 */
	public static void deleteRecord(Context context, String orderId, int flag) {
		LogUtil.showLog("deleteInitAndPay-flag:" + flag);
		PayDbHelper helper = new PayDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (flag == 0)
				db.delete("initpay", "orderId=?", new String[] { orderId });
			else if (flag == 1)
				db.delete("pay", "orderId=?", new String[] {  orderId });
		} catch (Exception e) {
			LogUtil.showLog("deleteInitAndPay-e:---->" + e.getMessage());
		} finally {
			helper.close();
		}
	}
	
}
