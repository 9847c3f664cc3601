/*
 * Holds a fix's seven values as public fields. setParam overwrites all of them at once, and
 * clearParam sets each one to zero.
 */
package cld.navi.position.frame;

/**
 * The position service's last fix, which the engine reads through MainActivity.getRuidXY.
 */
public class GpsDataParam {

    public int x;
    public int y;
    public int speed;
    public short high;
    public short derection;
    public int time;
    public int ruid;

    public void setParam(int x, int y, int speed, short high, short derection, int time, int ruid) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.high = high;
        this.derection = derection;
        this.time = time;
        this.ruid = ruid;
    }

    public void clearParam() {
        setParam(0, 0, 0, (short) 0, (short) 0, 0, 0);
    }
}
