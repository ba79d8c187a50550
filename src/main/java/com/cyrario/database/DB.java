/*
 * Holds one SQLiteDatabase per application context in static fields guarded by the class lock. It
 * opens the database through a private SQLiteOpenHelper, which runs every statement of SCHEMA when
 * the file is new. DB.get is the entry point for all the table classes; getAppContext lets code
 * without a Context reach the same application context, but only after a first get.
 */
package com.cyrario.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. It is opened once per application instance and created with the whole
 * schema of the tables the app uses.
 */
public final class DB {

	// the database file
	private static final String DB_NAME = "Qnprui.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a higher number makes it
	 * call onUpgrade, and a lower one makes opening fail.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Run in array order only when the database file is created, so a change here reaches new
	 * installs only and existing files keep their tables. Every table has an AUTOINCREMENT _id,
	 * and rec id columns hold such _id values of other tables. The UNIQUE key of V742yl is what
	 * lets DB_EditState replace a row by key. The money columns of jdDadW and KIBQYA hold whole
	 * coins, and NOT NULL DEFAULT 0 makes a missing sum read as 0.
	 */
	private static final String[] SCHEMA = {
		// capacities (addresses)
		" CREATE TABLE vRpTMc ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " JgvVka INTEGER, "	// server sector id
			+ " ds5e4X TEXT, "		// street
			+ " XQfjuG TEXT, "		// house
			+ " nAzuKw INTEGER, "	// halls
			+ " rHLe6p INTEGER, "	// apartments
			+ " bwDH6e TEXT, "		// manager comment
			+ " FYbUhA TEXT, "		// manager task
			+ " dJczBp TEXT, "
			+ " rFvSvp INTEGER, "
			+ " foj2fv TEXT, "		// house description written by the courier
			+ " gyu0vC TEXT, "		// house error message chosen by the courier
			+ " Pbeizp TEXT, "		// what the manager wants photographed
			+ " Y1IzrH INTEGER DEFAULT 0, "	// 1 when the photos were made
			+ " mque2q INTEGER DEFAULT 0, "	// 1 when the courier added the address (he may edit it)
			+ " NKTVG4 INTEGER DEFAULT 0, "	// 1 for a private house
			+ " BNyUtY REAL, "		// latitude where the deliveries were entered
			+ " wjTcu1 REAL, "		// longitude where the deliveries were entered
			+ " LVx2iO REAL "		// accuracy of that location, metres
			+ " ) ",
		// sectors
		" CREATE TABLE AtPPUF ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " X5YghH INTEGER, "	// server sector id
			+ " LMbYvR TEXT, "		// sector number
			+ " en56GS TEXT, "		// comment
			+ " Ece6cw TEXT, "		// description
			+ " qshMqD INTEGER DEFAULT 0 "	// 1 when the courier finished the sector
			+ " ) ",
		// deliveries of a gazeta to a capacity
		" CREATE TABLE PtHqsg ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " JpGgky INTEGER, "	// capacity rec id
			+ " B7vVrV INTEGER, "	// gazeta rec id
			+ " NWd75W INTEGER, "	// by mailboxes
			+ " qhSBWX INTEGER, "	// by apartments
			+ " w8qTyX INTEGER, "	// by concierge
			+ " HFLwMd INTEGER, "	// to private houses
			+ " tEEBn9 TEXT "		// by concierge per hall: "hall:count;hall:count"
			+ " ) ",
		// gazety
		" CREATE TABLE QU6XE8 ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " NNCJ8d TEXT, "		// name
			+ " EuYmLM INTEGER "	// is main
			+ " ) ",
		// photos of capacities
		" CREATE TABLE BtkkRk ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " bAzbwM INTEGER, "	// capacity rec id
			+ " rUg3Fb TEXT, "		// file name
			+ " KR3tUH INTEGER, "
			+ " BrVxMB TEXT DEFAULT CURRENT_TIMESTAMP "	// created
			+ " ) ",
		// chat messages
		" CREATE TABLE bCF5d4 ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " MrLuu2 INTEGER, "	// sender
			+ " TGJg9t INTEGER, "	// receiver
			+ " n35h2a TEXT, "		// text
			+ " JvaHrS INTEGER, "	// read
			+ " jq4TRX INTEGER "	// time ms
			+ " ) ",
		// people
		" CREATE TABLE pT5BNa ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " kzLxvv TEXT, "		// name
			+ " ZmgV5E INTEGER, "	// point id
			+ " HBmtgA INTEGER "	// courier id
			+ " ) ",
		// a person's gazety
		" CREATE TABLE xbsT5v ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " pDsTWv INTEGER, "	// person rec id
			+ " JTv4Eu INTEGER, "	// gazeta id
			+ " zEbsrt TEXT, "		// name
			+ " RjsHqF INTEGER "	// total
			+ " ) ",
		// issue/withdraw records
		" CREATE TABLE VyBQfg ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " Sb2ff9 INTEGER, "	// courier
			+ " hMbaRx INTEGER, "	// point
			+ " BtRYHb INTEGER, "	// gazeta
			+ " DQmqHJ INTEGER, "	// type: 0 issued, 1 withdrawn
			+ " WeMkw3 INTEGER, "	// count
			+ " NkdNzs TEXT, "		// time
			+ " E5uMM5 INTEGER DEFAULT 0 "	// status: 0 wait, 1 confirmed, 2 dismissed
			+ " ) ",
		// road expenses of the sectors
		" CREATE TABLE jdDadW ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " BXyP9l INTEGER, "	// server sector id
			+ " EJUdGp INTEGER NOT NULL DEFAULT 0, "	// sum in coins
			+ " ft5Qag TEXT "		// comment
			+ " ) ",
		// transport data of the sectors, one row per sector
		" CREATE TABLE KIBQYA ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " MhfZgy INTEGER, "	// server sector id
			+ " tVnSgC INTEGER, "	// transport type id (k5pkuW of jsYHgj)
			+ " gJBoek INTEGER NOT NULL DEFAULT 0, "	// total of the road expenses in coins
			+ " HziSMT TEXT, "		// comment of the road expenses
			+ " Te9D62 INTEGER NOT NULL DEFAULT 0 "	// limit of the road expenses in coins
			+ " ) ",
		// transport types
		" CREATE TABLE jsYHgj ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " LVPhsD TEXT, "		// name
			+ " k5pkuW INTEGER "	// type id
			+ " ) ",
		// error records
		" CREATE TABLE q1Jukl ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " hsFICv INTEGER, "	// time ms
			+ " RatBaV INTEGER, "	// code
			+ " WbQprf TEXT "		// text
			+ " ) ",
		// door codes of the halls of the capacities
		" CREATE TABLE P3pRaF ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " mq5gqQ INTEGER, "	// capacity rec id
			+ " lPXxhx INTEGER, "	// hall number, from 1
			+ " FotgW7 TEXT "		// code
			+ " ) ",
		// stored edit state of the edit usecases
		" CREATE TABLE V742yl ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " oSWmVD TEXT UNIQUE, "	// key: kind of usecase and record id
			+ " vxcMgX TEXT "		// the state as text
			+ " ) ",
		// chat contacts
		" CREATE TABLE lAzFAu ( "
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " CdqlUi INTEGER, "	// phone id
			+ " hr4axU TEXT "		// name
			+ " ) ",
	};

	/**
	 * Shared by every caller and replaced only inside get.
	 */
	private static SQLiteDatabase sDB = null;
	/**
	 * The application context that sDB was opened with; it is compared by identity to detect a new
	 * application instance.
	 */
	private static Context sAppContext = null;

	/**
	 * The app's database. Opened again (the old one closed) when the application instance changes.
	 */
	public static synchronized SQLiteDatabase get(Context ctx) {
		Context app = ctx.getApplicationContext();
		// The first call, or a different application context, opens a new database. Any earlier
		// one is closed first, so a SQLiteDatabase taken before that must not be used afterwards.
		if (sDB == null || app != sAppContext) {
			if (sDB != null) sDB.close();
			// getWritableDatabase creates the file and runs onCreate when it does not exist yet.
			sDB = new Helper(app).getWritableDatabase();
			sAppContext = app;
		}
		// The same object is returned to all callers until the application context changes.
		return sDB;
	}

	/**
	 * The application context the database was opened with, null before the first get.
	 */
	static synchronized Context getAppContext() {
		// DB_CpPhoto reads this to find folders without being passed a Context.
		return sAppContext;
	}

	/**
	 * Private, so the database file name and version are used only through get.
	 */
	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context ctx) {
			super(ctx, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
			// no partial schema and the next open tries again.
			for (String sql : SCHEMA) db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
