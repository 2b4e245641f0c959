/*
 * Lets a table class supply its create and upgrade SQL.
 */
package com.calmevio.dao;

import java.util.List;

public interface CalmeVioTable {
    public String getCreateTableQuery();
    public List<String> getUpgradeQueries(int oldVersion, int newVersion);
}
