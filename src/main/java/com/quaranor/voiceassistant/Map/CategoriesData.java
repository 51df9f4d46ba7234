/*
 * Mutable holder for one category row, starting at zero and empty strings.
 */
package com.quaranor.voiceassistant.Map;

public class CategoriesData{

	public int row_id = 0;
	public String category_name = "";
	public String category_code = "";

	public CategoriesData() {
		super();
	}
}
