/*
 * One opening period as open and close day numbers with time strings.
 */
package com.quaranor.voiceassistant.Map;

public class PlaceOpeningPeriodsData 
{
	public int		place_open_day 				= 0;
	public String   place_open_time 			= "";
	public int		place_close_day 			= 0;
	public String   place_close_time 			= "";
}
