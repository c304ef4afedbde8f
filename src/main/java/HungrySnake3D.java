import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet for Hungry Snake 3D game.
 */
public class HungrySnake3D extends MIDlet implements CommandListener {
    
    /** Game canvas */
    private final GameCanvas gameCanvas;
    /** Display to manage the screen */
    private Display display;
    /** The record store name */
    private String recordName = "HungrySnake3D";
    /** The record store */
    private static RecordStore recordStore;
    /** Game saved variable */
    static int savedValue1 = 0;
    /** Game saved variable */
    static int savedValue2 = 0;
    /** Game saved variable */
    static int savedValue3 = 0;
    /** Game saved variable */
    static int savedValue4 = 0;
    /** Game saved variable */
    static int savedValue5 = 0;
    /** Game saved variable */
    static int savedValue6 = 0;
    /** Game saved variable */
    static int savedValue7 = 0;
    /** Game saved variable */
    static int savedValue8 = 0;
    /** Game saved variable */
    static String savedText;
    /** StringBuffer to load resources */
    static StringBuffer resourceText;
    
    /** Title for error screen */
    private String errorTitle = "Error";
    /** Label for the exit command */
    private String exitLabel = "Exit";
    /** Command exit */
    private Command exitCommand;
    /** Form to show  errors */
    private Form errorForm;
    
    /**
     * Creates a new instance of HungrySnake3D MIDlet.
     */
    public HungrySnake3D() {
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(display, this);
    }
    
    /**
     * Called when MIDlet starts or is resumed from paused mode.
     */
    public final void startApp() {
    	
        // If the MIDlet is resumed from pause mode
        Displayable current;
        // A current screen only exists once the MIDlet has started, so a resume skips the
        // capability check and resource loading.
        if((current = Display.getDisplay(this).getCurrent()) != null) {
            if(current == gameCanvas) {
                // Resume the game
                gameCanvas.resumeGame();
            }
            // Bring the MIDlet to the foreground
            Display.getDisplay(this).setCurrent(current);
            return;
        }
        
        // Check M3G is supported
        boolean m3g = System.getProperty("microedition.m3g.version") != null;
        // M3G support is detected through this system property. Without it, only an error form
        // with an Exit command is shown.
        if(!m3g) {
            exitCommand = new Command(exitLabel, Command.EXIT, 0);
            errorForm = new Form(errorTitle);
            errorForm.append("Your phone is not compatible!");
            errorForm.addCommand(exitCommand);
            errorForm.setCommandListener(this);
            Display.getDisplay(this).setCurrent(errorForm);
            return;
        }
        // Load the resources
        try {
			InputStream is = this.getClass().getResourceAsStream("/r.txt");
			resourceText = new StringBuffer();
			byte[] ch = new byte[1];
			// Each byte is turned into a String on its own, so only characters that fit in one
			// byte come through intact.
			while(is.read(ch) != -1) {
				resourceText.append(new String(ch));
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Show the canvas and run the game
        Display.getDisplay(this).setCurrent(gameCanvas);
        // The game is stopped before it is started, so it is always started from the stopped
        // state.
        gameCanvas.stopGame();
        gameCanvas.startGame();
    }
    
    /**
     * Handles commands from the error form.
     */
    public final void commandAction(Command cmd, Displayable displayable) {
        // Only the exit command from the error form is handled; any other command is ignored.
        if(cmd == exitCommand) {
            exitApp();
        }
    }
    
    /**
     * Called to signal the MIDlet to enter the Paused state.
     */
    public final void pauseApp() {
        gameCanvas.stopGame();
    }
    
    /**
     * Called when this MIDlet is about to be destroyed and put in the Destroyed state.
     */
    public final void destroyApp(boolean unconditional) {
        // Stop the game
        gameCanvas.stopGame();
    }
    
    /**
     * Exits the MIDlet.
     */
    final void exitApp() {
        // Stop the game
        gameCanvas.stopGame();
        // Destroy the MIDlet
        notifyDestroyed();
    }
    
    /**
     * Loads the MIDlet state.
     */
    final void loadState() {
    	byte[] bytes1 = new byte[1];
    	byte[] bytes2 = new byte[1];
    	byte[] bytes3 = new byte[1];
    	byte[] bytes4 = new byte[1];
		byte[] bytes5 = new byte[1];
		byte[] bytes6 = new byte[1];
		byte[] bytes7 = new byte[1];
		byte[] bytes8 = new byte[1];
		// savedText must be set before this is called. If opening the store throws, the text stays
		// as it is but all eight values are read back as 0 from these zeroed arrays.
		byte[] bytes = savedText.getBytes();
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if(recordStore.getNumRecords() > 0) {
                // Record IDs 1 to 9 hold the text and then the eight values, in the order
                // saveState adds them; a fresh store hands out IDs from 1, so both methods must
                // keep this order.
                bytes = recordStore.getRecord(1);
                bytes1 = recordStore.getRecord(2);
                bytes2 = recordStore.getRecord(3);
                bytes3 = recordStore.getRecord(4);
                bytes4 = recordStore.getRecord(5);
                bytes5 = recordStore.getRecord(6);
                bytes6 = recordStore.getRecord(7);
                bytes7 = recordStore.getRecord(8);
                bytes8 = recordStore.getRecord(9);
            }
            else {
            	// On an empty store the current values are kept, so the load leaves them
            	// unchanged.
            	bytes = savedText.getBytes();
                bytes1[0] = (byte)savedValue1;
                bytes2[0] = (byte)savedValue2;
                bytes3[0] = (byte)savedValue3;
                bytes4[0] = (byte)savedValue4;
                bytes5[0] = (byte)savedValue5;
                bytes6[0] = (byte)savedValue6;
                bytes7[0] = (byte)savedValue7;
                bytes8[0] = (byte)savedValue8;
            }
            recordStore.closeRecordStore();
        }
        catch(RecordStoreException e) {}
        savedText = new String(bytes,0,bytes.length);
        // Each value comes back as a signed byte in -128..127, so a saved 200 loads as -56.
        savedValue1 = bytes1[0];
        savedValue2 = bytes2[0];
        savedValue3 = bytes3[0];
        savedValue4 = bytes4[0];
        savedValue5 = bytes5[0];
        savedValue6 = bytes6[0];
        savedValue7 = bytes7[0];
        savedValue8 = bytes8[0];
    }
    
    /**
     * Saves the MIDlet state.
     */
    final void saveState() {
    	byte[] bytes1 = new byte[1];
    	byte[] bytes2 = new byte[1];
    	byte[] bytes3 = new byte[1];
    	byte[] bytes4 = new byte[1];
		byte[] bytes5 = new byte[1];
		byte[] bytes6 = new byte[1];
		byte[] bytes7 = new byte[1];
		byte[] bytes8 = new byte[1];
		byte[] bytes = savedText.getBytes();
		// Only the low byte of each value is kept, which limits them to -128..127.
		bytes1[0] = (byte)savedValue1;
		bytes2[0] = (byte)savedValue2;
		bytes3[0] = (byte)savedValue3;
		bytes4[0] = (byte)savedValue4;
		bytes5[0] = (byte)savedValue5;
		bytes6[0] = (byte)savedValue6;
		bytes7[0] = (byte)savedValue7;
		bytes8[0] = (byte)savedValue8;

        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if(recordStore.getNumRecords() == 0) {
                recordStore.addRecord(bytes, 0, bytes.length);
                recordStore.addRecord(bytes1, 0, bytes1.length);
                recordStore.addRecord(bytes2, 0, bytes2.length);
                recordStore.addRecord(bytes3, 0, bytes3.length);
                recordStore.addRecord(bytes4, 0, bytes4.length);
                recordStore.addRecord(bytes5, 0, bytes5.length);
                recordStore.addRecord(bytes6, 0, bytes6.length);
                recordStore.addRecord(bytes7, 0, bytes7.length);
                recordStore.addRecord(bytes8, 0, bytes8.length);
            }
            else {
                // The store is closed before deletion because deleting an open store fails.
                // Recreating it restarts record IDs at 1, which keeps the layout loadState
                // expects.
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(recordName);
                recordStore = RecordStore.openRecordStore(recordName, true);
                recordStore.addRecord(bytes, 0, bytes.length);
                recordStore.addRecord(bytes1, 0, bytes1.length);
                recordStore.addRecord(bytes2, 0, bytes2.length);
                recordStore.addRecord(bytes3, 0, bytes3.length);
                recordStore.addRecord(bytes4, 0, bytes4.length);
                recordStore.addRecord(bytes5, 0, bytes5.length);
                recordStore.addRecord(bytes6, 0, bytes6.length);
                recordStore.addRecord(bytes7, 0, bytes7.length);
                recordStore.addRecord(bytes8, 0, bytes8.length);
            }
            recordStore.closeRecordStore();
        }
        catch(RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
