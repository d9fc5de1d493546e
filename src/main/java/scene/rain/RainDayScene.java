/*
 * Daytime rain scene: answering false selects the day background and ripple sprites.
 */
package scene.rain;

public class RainDayScene extends RainScene
{
    @Override
    protected boolean isNight()
    {
        return false;
    }
}
