import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Tests HungrySnake3D as MicroEmulator runs it, without a window.
 */
public class HungrySnake3DTest {

    /** Starts the MIDlet in a new emulator and returns what it shows. */
    private static Displayable start(boolean m3g) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.m3g.version", "1.1");
        if(!m3g) {
            System.clearProperty("microedition.m3g.version");
        }
        // As in a new VM, the best score is 0 until loaded
        HungrySnake3D.savedValue1 = 0;
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "HungrySnake3D"});
        return shown(old);
    }

    /** Waits for a MIDlet other than old to show a screen, and returns it. */
    private static Displayable shown(MIDlet old) throws Exception {
        for(int i = 0; i < 100; i++, Thread.sleep(50)) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if(midlet != old && Display.getDisplay(midlet).getCurrent() != null) {
                return Display.getDisplay(midlet).getCurrent();
            }
        }
        throw new AssertionError("nothing shown");
    }

    /** Stops the thread of a shown game, so that the test steps it. */
    private static GameCanvas stop(Displayable shown) throws Exception {
        GameCanvas canvas = (GameCanvas)shown;
        canvas.stopGame();
        Thread.sleep(400);
        // The thread may have eaten before it stopped
        canvas.length = 3;
        canvas.score = 0;
        return canvas;
    }

    /** Presses the key of a game action. */
    private static void press(GameCanvas canvas, int action) {
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    /** Steps onto food right of the head, then puts the food out of the way. */
    private static void eat(GameCanvas canvas) {
        canvas.foodX = canvas.snakeX[0] + 1;
        canvas.foodY = canvas.snakeY[0];
        canvas.step();
        canvas.foodX = canvas.foodY = 0;
    }

    /** Steps right into the wall. */
    private static void hitWall(GameCanvas canvas) {
        while(!canvas.gameOver) {
            canvas.step();
        }
        assertEquals(GameCanvas.N - 1, canvas.snakeX[0]);
    }

    /** Fires the Exit command of a screen and tells whether the MIDlet ended. */
    private static boolean exitEnds(Displayable screen, CommandListener listener) throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command exit = (Command)((Vector)commands.invoke(screen)).elementAt(0);
        listener.commandAction(exit, screen);
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** A phone without M3G shows the Error form, whose Exit ends the MIDlet. */
    @Test
    public void phoneWithoutM3GShowsErrorForm() throws Exception {
        Form form = (Form)start(false);
        assertEquals("Error", form.getTitle());
        assertEquals("Your phone is not compatible!", ((StringItem)form.get(0)).getText());
        assertTrue(exitEnds(form, (HungrySnake3D)MIDletBridge.getCurrentMIDlet()));
    }

    /** Eating, turning, turning back, the body and fire. */
    @Test
    public void rulesOfPlay() throws Exception {
        GameCanvas canvas = stop(start(true));
        eat(canvas);
        eat(canvas);
        assertEquals(5, canvas.length);
        assertEquals(2, canvas.score);
        int x = canvas.snakeX[0];
        int y = canvas.snakeY[0];
        press(canvas, Canvas.LEFT);
        canvas.step();
        press(canvas, Canvas.DOWN);
        canvas.step();
        press(canvas, Canvas.LEFT);
        canvas.step();
        assertEquals(x, canvas.snakeX[0]);
        press(canvas, Canvas.UP);
        canvas.step();
        assertTrue(canvas.gameOver);
        assertEquals(y + 1, canvas.snakeY[0]);
        press(canvas, Canvas.FIRE);
        assertFalse(canvas.gameOver);
        assertEquals(3, canvas.length);
        assertEquals(0, canvas.score);
    }

    /** A best score is saved at a game over and loaded by the next start; a lower one leaves it. */
    @Test
    public void bestScoreIsKept() throws Exception {
        GameCanvas canvas = stop(start(true));
        eat(canvas);
        eat(canvas);
        hitWall(canvas);
        HungrySnake3D.savedValue1 = 0;
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        canvas = stop(shown(old));
        assertEquals(2, HungrySnake3D.savedValue1);
        eat(canvas);
        hitWall(canvas);
        assertEquals(2, HungrySnake3D.savedValue1);
    }

    /** With M3G the snake moves by itself; pause keeps it still, start resumes the same game, Exit ends it. */
    @Test
    public void gameRunsPausesAndResumes() throws Exception {
        GameCanvas canvas = (GameCanvas)start(true);
        HungrySnake3D midlet = (HungrySnake3D)MIDletBridge.getCurrentMIDlet();
        assertEquals("Score\nBest\nGame over\n", HungrySnake3D.resourceText.toString());
        Thread.sleep(300);
        midlet.pauseApp();
        Thread.sleep(300);
        int x = canvas.snakeX[0];
        assertTrue(x > GameCanvas.N / 2);
        canvas.score = 7;
        Thread.sleep(300);
        assertEquals(x, canvas.snakeX[0]);
        midlet.startApp();
        Thread.sleep(300);
        assertTrue(canvas.snakeX[0] > x);
        assertEquals(7, canvas.score);
        assertTrue(exitEnds(canvas, canvas));
    }
}
