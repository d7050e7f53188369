/*
 * Parses a user-list JSON response into a UserList whether it holds totalRows and models,
 * total_count and list, or a bare array of users; Gson failures are swallowed as null results.
 */
package com.ixvivel.android.protocols.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.base.BaseEntity;

import java.lang.reflect.Type;
import java.util.List;

public class UserListV2 implements BaseEntity {

	public int total_count; // 总数
	public List<UserEntity> list;

	/**
	 * Tries the shapes in order: {"total_count":5,"list":[...]} parses as a UserList with null
	 * models, then as V2, giving totalRows 5. A bare array fails both object parses and gets
	 * totalRows 0. The result is never null, though models can be.
	 */
	public static UserList parseEntityFromJson(String responseString) {
		UserList entity = parseEntityFromJson(responseString, UserList.class);
		if (entity == null || entity.models == null) {
			UserListV2 v2 = parseEntityFromJson(responseString, UserListV2.class);
			if (v2 != null && v2.list != null) {
				if (entity == null) {
					entity = new UserList();
				}
				entity.totalRows = v2.total_count;
				entity.models = v2.list;
			}
			else {
				List<UserEntity> items = parseListFromJson(responseString,
						new TypeToken<List<UserEntity>>() {
						}.getType());
				if (entity == null) {
					entity = new UserList();
				}
				entity.totalRows = 0;
				entity.models = items;
			}
		}
		return entity;
	}

	private static <T> T parseEntityFromJson(String responseString, Class<T> clazz) {
		T entity = null;
		try {
			Gson gson = new Gson();
			entity = gson.fromJson(responseString, clazz);
		} catch (Exception e) {
		}
		return entity;
	}

	private static <T> List<T> parseListFromJson(String responseString, Type type) {
		List<T> entity = null;
		try {
			Gson gson = new Gson();
			entity = (List) gson.fromJson(responseString, type);
		} catch (Exception localException) {
		}
		return entity;
	}
}
