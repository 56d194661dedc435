// Stand-in for the media player library's device info: a type only, no member is called.
package common;

public class DeviceInfoHolder {
}
