/*
 * An empty DAO type with no methods, implemented by LanguageDaoImpl.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

public interface LanguageDao {
}
