/*
 * Holds an account record: identifiers, a password, two timestamps, device build properties, two
 * version strings and a validity flag. The copy constructor copies every field of another User,
 * while copyFromRemote updates only the identity, device and version fields in place, leaving id,
 * password and valid_flag untouched. Dates are always assigned by reference, so two Users can
 * share one Date object.
 */
package com.garritix.mahjong.status;

import java.util.Date;

public class User {
	/**
	 * A no-argument User gets id 0, empty strings here, both dates set to construction time and
	 * valid_flag true, while the build, version and host fields start null.
	 */
	public int id = 0;
	public String imei = "";
	public String cell_id = "";
	public String phone_number = "";
	public String password = "";
	public Date created_at = new Date();
	public Date updated_at = new Date();
	
	public String device;
	public String build_id;
	public String product;
	public String board;
	public String brand;
	public String model;
	public String type;
	public String fingerprint;
	public String tags;
	public String user;
	public String host;
	
	public boolean valid_flag = true;
	
	public String threadVersion;
	public String engineVersion;
	
	public User() {
		super();
	}
	
	/**
	 * Assigns each argument as given, nulls included; valid_flag keeps its default true because it
	 * is not a parameter.
	 */
	public User(int id, String imei, String cell_id, String phone_number,
			String password, Date created_at, Date updated_at,
			
			String device, String build_id, String product, String board, 
			String brand, String model, String type, String finger_print, String tags,
			String user, String host, 
			
			String threadVersion, String engineVersion) {
		super();
		this.id = id;
		this.imei = imei;
		this.cell_id = cell_id;
		this.phone_number = phone_number;
		this.password = password;
		this.created_at = created_at;
		this.updated_at = updated_at;
		
		this.device = device;
		this.build_id = build_id;
		this.product = product;
		this.board = board;
		this.brand = brand;
		this.model = model;
		this.type = type;
		this.fingerprint = finger_print;
		this.tags = tags;
		this.user = user;
		this.host = host;
		
		this.threadVersion = threadVersion;
		this.engineVersion = engineVersion;
	}
	
	/**
	 * A null sendUser throws NullPointerException; the Date objects are shared with sendUser
	 * rather than cloned, so changing one changes both.
	 */
	public User(User sendUser) {
		super();
		
		this.imei = sendUser.imei;
		this.cell_id = sendUser.cell_id;
		this.phone_number = sendUser.phone_number;
		this.created_at = sendUser.created_at;
		this.updated_at = sendUser.updated_at;
		
		this.device = sendUser.device;
		this.build_id = sendUser.build_id;
		this.product = sendUser.product;
		this.board = sendUser.board;
		this.brand = sendUser.brand;
		this.model = sendUser.model;
		this.type = sendUser.type;
		this.fingerprint = sendUser.fingerprint;
		this.tags = sendUser.tags;
		this.user = sendUser.user;
		this.host = sendUser.host;
		
		this.threadVersion = sendUser.threadVersion;
		this.engineVersion = sendUser.engineVersion;
		
		this.id = sendUser.id;
		this.password = sendUser.password;
		this.valid_flag = sendUser.valid_flag;
	}
	
	/**
	 * Null incoming dates are skipped so local timestamps stay set, but null strings still
	 * overwrite local values; id, password and valid_flag are never changed here.
	 */
	public void copyFromRemote(User sendUser) {
		this.imei = sendUser.imei;
		this.cell_id = sendUser.cell_id;
		this.phone_number = sendUser.phone_number;
		if(sendUser.created_at != null)
			this.created_at = sendUser.created_at;
		if(sendUser.updated_at != null)
			this.updated_at = sendUser.updated_at;
		
		this.device = sendUser.device;
		this.build_id = sendUser.build_id;
		this.product = sendUser.product;
		this.board = sendUser.board;
		this.brand = sendUser.brand;
		this.model = sendUser.model;
		this.type = sendUser.type;
		this.fingerprint = sendUser.fingerprint;
		this.tags = sendUser.tags;
		this.user = sendUser.user;
		this.host = sendUser.host;
		
		this.threadVersion = sendUser.threadVersion;
		this.engineVersion = sendUser.engineVersion;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", imei=" + imei + ", cell_id=" + cell_id
				+ ", phone_number=" + phone_number + ", password=" + password
				+ ", created_at=" + created_at + ", updated_at=" + updated_at
				+ ", device=" + device + ", build_id=" + build_id
				+ ", product=" + product + ", board=" + board + ", brand="
				+ brand + ", model=" + model + ", type=" + type
				+ ", fingerprint=" + fingerprint + ", tags=" + tags + ", user="
				+ user + ", host=" + host + ", valid_flag=" + valid_flag
				+ ", threadVersion=" + threadVersion + ", engineVersion="
				+ engineVersion + "]";
	}

}
