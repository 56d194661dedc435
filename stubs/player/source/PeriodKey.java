// Stand-in for the media player library's media period id (as the metrics callbacks name it): a type only.
package player.source;

public class PeriodKey {
}
