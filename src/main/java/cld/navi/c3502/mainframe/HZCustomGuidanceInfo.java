/*
 * Broadcasts part of the turn-by-turn guidance state as an implicit Intent with a fixed action, so
 * every receiver registered for that action gets it.
 */
package cld.navi.c3502.mainframe;

import android.content.Context;
import android.content.Intent;

public class HZCustomGuidanceInfo {

  private static final String ACTION = "CLD.NAVI.MSG.GUIDANCEINFO.HZCUSTOM";

  private static final String EXTRA_REMAIN_DISTANCE = "remainDistance";
  private static final String EXTRA_LOCATED = "located";
  private static final String EXTRA_CURRET_ROAD_NAME = "curRoadName";
  private static final String EXTRA_DISTANCE = "distance";
  private static final String EXTRA_DIRECTION = "direction";
  private static final String EXTRA_GPS_ANGLE = "gpsAngle";
  private static final String EXTRA_NUMOF_OUT_ROADS = "numOfOutRoads";
  private static final String EXTRA_EXIT_INDEX_ROAD = "exitIndexRoad";

  /**
   * Only eight of the fifteen parameters reach the Intent. Total distance, both times, next
   * segment name, road type and both speeds are dropped. Numeric values are stored as long extras,
   * so receivers must read them with getLongExtra.
   */
  public static void sendGuidanceMessage(Context context, long lDirection,
      long lDistance, long lRemainDistance, long lTotalDistance,
      long lRemainTime, long lTotalTime, String szCurSegName,
      String szNextSegName, long lCurrentRoadType, long lCurrentSpeed,
      long lCurrentLimitedSpeed, long lCurrentGPSAngle, long lExitIndexRoads,
      long lNumOfOutRoads, long lReserve) {

    Intent intent = new Intent(ACTION);
    intent.putExtra(EXTRA_REMAIN_DISTANCE, lRemainDistance);
    // lReserve is sent under the "located" key.
    intent.putExtra(EXTRA_LOCATED, lReserve);
    intent.putExtra(EXTRA_DIRECTION, lDirection);
    intent.putExtra(EXTRA_DISTANCE, lDistance);
    intent.putExtra(EXTRA_GPS_ANGLE, lCurrentGPSAngle);
    intent.putExtra(EXTRA_CURRET_ROAD_NAME, szCurSegName);
    intent.putExtra(EXTRA_NUMOF_OUT_ROADS, lNumOfOutRoads);
    intent.putExtra(EXTRA_EXIT_INDEX_ROAD, lExitIndexRoads);

    // No permission or target package is set, so delivery is not restricted to any receiver.
    context.sendBroadcast(intent);
  }
}
