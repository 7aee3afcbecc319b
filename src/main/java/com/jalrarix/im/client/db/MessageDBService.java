package com.jalrarix.im.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarix.core.util.TextUtil;
import com.jalrarix.core.util.db.DataBaseOpenHelper;
import com.jalrarix.core.util.db.DataBaseService;
import com.jalrarix.im.client.dto.MessageDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores chat messages in table "message" of database "im", schema version 1. Conversation queries
 * list only status 0 and 1, and the unread counts treat status 0 as unread.
 */
public class MessageDBService {
	protected DataBaseService dbService;
	
	
	private static MessageDBService instance;
	
	
	/**
	 * One instance is shared by every caller. Once it exists, the context passed on later calls is
	 * not used.
	 */
	public static MessageDBService getDBService(Context context){
		if(instance == null){
			instance = new MessageDBService(context);
		}
		return instance ;
	}
	
	public MessageDBService(Context context) {
		dbService = new DataBaseService(context, "im", 1,
				new DataBaseOpenHelper.DataBaseOpenListener() {
					public void onVersionUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}

					@Override
					public String[] getIndexSql() {
						String[] indexsqlArray = new String[]{
								"CREATE INDEX [IDX_MESSAGE_FROMUSER] ON [message]([fromuser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_TOUSER] ON [message]([touser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_STARTTIME] ON [message]([starttime]  DESC)",
						};
						return indexsqlArray;
					}

					@Override
					public String[] getCreateSql() {
						String[] createSql = new String[]{
								"CREATE TABLE IF NOT EXISTS message (id integer primary key autoincrement,starttime long,fromuser varchar(100), touser varchar(100),message text, status int,type int)",
						};
						return createSql;
					}
				});
	}
	 
	
	/**
	 * Returns one page of the two-way conversation between you and me, oldest first, with status 0
	 * or 1 only. Rows are counted from the newest by id, so firstResult 20 and maxResult 20 give
	 * the 21st to 40th newest. A starttime of 0 or less sets no time bound; otherwise only rows
	 * strictly earlier are returned.
	 */
	public LinkedList<MessageDto> getMessageDtos(final String you,final String me,long starttime, int firstResult,int maxResult) {
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService.query("select * from message where  ((fromuser= ? and  touser =? ) or ( fromuser= ? and  touser =? ))"
				+(starttime>0?(" and starttime<"+starttime):"")+" and status in (0,1)"+
				" order by  id  desc limit ?,?", new String[] {
				 you,  me,  me,  you, String.valueOf(firstResult),String.valueOf( maxResult )}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				LinkedList<MessageDto> messageDtos = new LinkedList<MessageDto>();
			
				while (cursor.moveToNext()){
					MessageDto messageDto = new MessageDto();
					messageDto.readFromCursor(cursor);
					messageDtos.add(messageDto);
				}
				return messageDtos;
			}
		});
		// The query sorts by id descending so that the limit picks the newest rows. Reversing puts
		// the page back in display order.
		Collections.reverse(ls);
		return ls;
	}
	
	private  List<String> getContactHistoryFrom(final String me) {
		return  (List<String>) dbService.query("select DISTINCT(touser) from message where  fromuser= ? ", new String[] {
				 me}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				LinkedList<String> contacters = new LinkedList<String>();
			
				while (cursor.moveToNext()){
					contacters.add(cursor.getString(0));
				}
				return contacters;
			}
		});
	}
	
	
	private  List<String> getContactHistoryTo(final String me) {
		return  (List<String>) dbService.query("select DISTINCT(fromuser) from message where  touser= ? ", new String[] {
				 me }, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				LinkedList<String> contacters = new LinkedList<String>();
			
				while (cursor.moveToNext()){
					contacters.add(cursor.getString(0));
				}
				return contacters;
			}
		});
	}
	
	
	public  List<String> getContactHistory(final String me){
		List<String> froms = getContactHistoryTo(me) ;
		List<String> tos = getContactHistoryFrom(me);
		List<String> contacts = new ArrayList<String>();
		contacts.addAll(froms);
		for (String t : tos) {
			if (!froms.contains(t)) {
				contacts.add(t);
			}
		}
		return contacts;
	}
	
	
	/**
	 * 将一堆对话设置为已读
	 * @param dots
	 */
	public void setMessageReaded(LinkedList<MessageDto> dots){
		// Status 1 means read. Each message is updated by its own statement, with no transaction.
		for (MessageDto dto : dots) {
			updateMessageStatus(dto, 1);
		}
		
	}
	
	public void updateMessageStatus(MessageDto dto , int status){
		final String sql = "update message set status = "+status+" where id ="+dto.getId();
		dbService.execute(sql);
	}
	
	/**
	 * Every row with exactly this starttime is updated, not only one.
	 */
	public void updateMessageStatusByTime(long time , int status){
		final String sql = "update message set status = "+status+" where starttime ="+time;
		dbService.execute(sql);
	}

	/**
	 * Covers only messages from you to me. Rows at status 2 keep their status.
	 */
	public void updateMessageStatus(String you, String me, int status) {
		final String sql = "update message set status = " + status + " where fromuser= ? and  touser =? and status != 2";
		dbService.execute(sql, new String[] { you, me });
	}

	/**
	 * All inserts share one transaction. If an SQLException occurs, setTransactionSuccessful is
	 * never reached, so no row is kept. The error is only printed.
	 */
	public void saveMessageDtos(LinkedList<MessageDto> datas) {
		SQLiteDatabase db = null;
		try {
			DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
			db = dbo.getWritableDatabase();
			db.beginTransaction();
			for (MessageDto messageDto : datas) {
				db.execSQL("insert into message(starttime,fromuser, touser,message, status,type)values(?,?," + "?,?,?,?)", new Object[] { messageDto.getStarttime(),
						TextUtil.getUTF8(messageDto.getFromuser()), TextUtil.getUTF8(messageDto.getTouser()), TextUtil.getUTF8(messageDto.getMessage()),
						messageDto.getStatus(), messageDto.getType() });
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// If getting the database fails, no transaction was started, so none is ended.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * The id is not written because the table assigns it by autoincrement.
	 */
	public void saveMessageDto(MessageDto messageDto) {
		String sql = "insert into message(starttime,fromuser, touser,message, status,type)values(?,?," + "?,?,?,?)";
		dbService.execute(sql, new Object[] {messageDto.getStarttime(), TextUtil.getUTF8(messageDto.getFromuser()), TextUtil.getUTF8(messageDto.getTouser()),
				TextUtil.getUTF8( messageDto.getMessage()), messageDto.getStatus(),messageDto.getType() });
	}
	
	
	
	public void removeMessageDto(int id) {
		String sql = "delete from  message where id  =  " + id ;
		dbService.execute(sql);
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public MessageDto getMessageDtoById(int id) {
		MessageDto messageDto = (MessageDto)dbService.query("select * from message where id = ?", new String[] {id+""}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				MessageDto messageDto = null;
				if (cursor.moveToNext()) {
					messageDto = new MessageDto();
					messageDto.readFromCursor(cursor);
				}
				return messageDto;
			}
		});
		return messageDto;
		
	}
	
	/**
	 * Returns the latest message in one direction only, ordered by starttime, with any status.
	 * Returns null when there is none.
	 */
	public MessageDto getLastMessageDtoSignle(String from,String to) {
		MessageDto messageDto = (MessageDto)dbService.query("select * from message where  fromuser= ? and  touser =?  order by  starttime  desc limit 0,1", new String[] {from,to}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				MessageDto messageDto = null;
				if (cursor.moveToNext()) {
					messageDto = new MessageDto();
					messageDto.readFromCursor(cursor);
				}
				return messageDto;
			}
		});
		return messageDto;
		
	}

	
	
	/**
	 * Counts status 0 messages sent from you to me.
	 */
	public int getUnreadMessageCountByFromUser(String you,String me) {
		return (Integer)dbService.query("select count(*) from message where fromuser = ? and touser = ? and status =0", 
				new String[] {you,me}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				return cursor.moveToNext()?cursor.getInt(0):0;
			}
		});
		
	}
	
	
	public int getUnreadMessageCount(String me) {
		return (Integer)dbService.query("select count(*) from message where status =0  and touser = ?",
				new String[] {me}, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				return cursor.moveToNext()?cursor.getInt(0):0;
			}
		});
		
	}
	
	/**
	 * Returns the latest message in either direction with status 0 or 1, ordered by id rather than
	 * starttime. Returns null when there is none.
	 */
	public MessageDto getLastMessageDtoBoth(String you, String me) {
		MessageDto messageDto = (MessageDto) dbService.query("select * from message where  ((fromuser= ? and  touser =? ) or ( fromuser= ? and  touser =? )) and status in (0,1) order by  id  desc limit 0,1", new String[] {
				you, me, me, you }, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				MessageDto messageDto = null;
				if (cursor.moveToNext()) {
					messageDto = new MessageDto();
					messageDto.readFromCursor(cursor);
				}
				return messageDto;
			}
		});
		return messageDto;
		
	}
	
	/**
	 * Deletes every stored message for all users.
	 */
	public  void clear(){
		String sql = "delete from message";
		dbService.execute(sql);
	}
}
