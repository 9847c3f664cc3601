package cld.navi;

/**
 * Receiver of the LC TNC messages. That path is off (AppConfig.mUseLCTNC), so MainActivity only
 * declares a field of this type and nothing creates one.
 */
public class LCTNCHandlerReceiver {
}
