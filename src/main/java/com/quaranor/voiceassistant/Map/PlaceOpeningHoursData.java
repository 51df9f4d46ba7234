/*
 * Holds a place's opening hours: weekday text lines, the open-now state as both text and boolean,
 * and a list of periods that stays null until setPlaceOpeningPeriods is called.
 */
package com.quaranor.voiceassistant.Map;

import java.util.ArrayList;

public class PlaceOpeningHoursData 
{
	public String[]		place_weekdays 				= null;
	public String   	place_open_now 				= "";
	public boolean 		place_is_open_now 			= false;
	public ArrayList<PlaceOpeningPeriodsData> getPlaceOpeningPeriods()
	{
		return array_place_opening_periods;
	}

	public void setPlaceOpeningPeriods(
			ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods) 
	{
		this.array_place_opening_periods = array_place_opening_periods;
	}

	public ArrayList<PlaceOpeningPeriodsData> 	array_place_opening_periods;
}
