import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Canvas that plays the snake game on an N x N board, drawn in 3D.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {

    /** Cells on each side of the board; at most 11, so a score fits a saved byte */
    static final int N = 11;
    /** The MIDlet */
    private final HungrySnake3D midlet;
    /** Thread that runs the game, null when stopped */
    private Thread gameThread;
    /** Random numbers for the food */
    private final Random random = new Random();
    /** Cell columns of the snake, head first */
    final int[] snakeX = new int[N * N];
    /** Cell rows of the snake, head first */
    final int[] snakeY = new int[N * N];
    /** Cells in the snake */
    int length;
    /** Column step of the next move */
    private int dx;
    /** Row step of the next move */
    private int dy;
    /** Food column */
    int foodX;
    /** Food row */
    int foodY;
    /** Score of this game */
    int score;
    /** Whether the game is over */
    boolean gameOver;
    /** Cube drawn for each cell */
    private final VertexBuffer cube = new VertexBuffer();
    /** Triangles of the cube */
    private final TriangleStripArray cubeStrip = new TriangleStripArray(
            new int[] {0, 1, 4, 5, 7, 1, 3, 0, 2, 4, 6, 7, 2, 3}, new int[] {14});
    /** Look of the cubes */
    private final Appearance appearance = new Appearance();
    /** Camera over the board */
    private final Camera camera = new Camera();
    /** Place of the camera */
    private final Transform cameraTransform = new Transform();
    /** Place of a cube */
    private final Transform cellTransform = new Transform();

    /**
     * Creates the canvas with its Exit command and cube.
     */
    public GameCanvas(Display display, HungrySnake3D midlet) {
        this.midlet = midlet;
        addCommand(new Command("Exit", Command.EXIT, 0));
        setCommandListener(this);
        // Corner i of the cube has x, y and z from bits 0, 1 and 2 of i
        byte[] corners = new byte[24];
        for(int i = 0; i < 24; i++) {
            corners[i] = (byte)(((i / 3) >> (i % 3) & 1) * 2 - 1);
        }
        VertexArray positions = new VertexArray(8, 3, 1);
        positions.set(0, 8, corners);
        cube.setPositions(positions, 0.5f, null);
        camera.setPerspective(60, (float)getWidth() / getHeight(), 1, 100);
        cameraTransform.postTranslate(0, N, N);
        cameraTransform.postRotate(-45, 1, 0, 0);
    }

    /**
     * Starts a new game.
     */
    final synchronized void startGame() {
        // The best score is savedValue1. The game keeps no text, but the store gives an empty
        // record back as null, which loadState cannot read, so the text is one space.
        HungrySnake3D.savedText = " ";
        midlet.loadState();
        length = 3;
        for(int i = 0; i < length; i++) {
            snakeX[i] = N / 2 - i;
            snakeY[i] = N / 2;
        }
        dx = 1;
        dy = 0;
        score = 0;
        gameOver = false;
        placeFood();
        resumeGame();
    }

    /**
     * Ends the game thread.
     */
    final void stopGame() {
        gameThread = null;
    }

    /**
     * Starts the game thread again.
     */
    final void resumeGame() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Steps the game while this is the game thread.
     */
    public void run() {
        while(gameThread == Thread.currentThread()) {
            step();
            repaint();
            try {
                Thread.sleep(200);
            }
            catch(InterruptedException e) {}
        }
    }

    /**
     * Moves the snake one cell.
     */
    final synchronized void step() {
        if(gameOver) {
            return;
        }
        int x = snakeX[0] + dx;
        int y = snakeY[0] + dy;
        // The tail leaves its cell in the same step, so it is no obstacle
        if(x < 0 || y < 0 || x >= N || y >= N || isSnake(x, y, length - 1)) {
            endGame();
            return;
        }
        boolean eat = x == foodX && y == foodY;
        if(eat) {
            length++;
        }
        for(int i = length - 1; i > 0; i--) {
            snakeX[i] = snakeX[i - 1];
            snakeY[i] = snakeY[i - 1];
        }
        snakeX[0] = x;
        snakeY[0] = y;
        if(eat) {
            score++;
            placeFood();
        }
    }

    /**
     * Tells whether one of the first cells of the snake is at x, y.
     */
    private boolean isSnake(int x, int y, int cells) {
        for(int i = 0; i < cells; i++) {
            if(snakeX[i] == x && snakeY[i] == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the food on a random free cell, or ends the game when none is free.
     */
    private void placeFood() {
        if(length == N * N) {
            endGame();
            return;
        }
        int free = random.nextInt(N * N - length);
        for(int cell = 0; ; cell++) {
            if(!isSnake(cell % N, cell / N, length) && free-- == 0) {
                foodX = cell % N;
                foodY = cell / N;
                return;
            }
        }
    }

    /**
     * Ends the game and saves a new best score.
     */
    private void endGame() {
        gameOver = true;
        if(score > HungrySnake3D.savedValue1) {
            HungrySnake3D.savedValue1 = score;
            midlet.saveState();
        }
    }

    /**
     * Steers with the direction keys; fire starts a new game after a game over.
     */
    protected synchronized void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        int x = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
        int y = action == UP ? -1 : action == DOWN ? 1 : 0;
        // Turning straight back, onto the neck, is ignored
        if((x != 0 || y != 0) && (snakeX[0] + x != snakeX[1] || snakeY[0] + y != snakeY[1])) {
            dx = x;
            dy = y;
        }
        else if(action == FIRE && gameOver) {
            startGame();
        }
    }

    /**
     * Handles the Exit command.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        midlet.exitApp();
    }

    /**
     * Draws the board in 3D and the score over it.
     */
    protected void paint(Graphics g) {
        Graphics3D g3d = Graphics3D.getInstance();
        try {
            g3d.bindTarget(g);
            g3d.clear(null);
            g3d.setCamera(camera, cameraTransform);
            cube.setDefaultColor(0xFFFF0000);
            renderCell(g3d, foodX, foodY);
            cube.setDefaultColor(0xFF00FF00);
            for(int i = 0; i < length; i++) {
                renderCell(g3d, snakeX[i], snakeY[i]);
            }
        }
        finally {
            g3d.releaseTarget();
        }
        g.setColor(0xFFFFFF);
        g.drawString(text(0) + " " + score, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(text(1) + " " + HungrySnake3D.savedValue1, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        if(gameOver) {
            g.drawString(text(2), getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Renders the cube on a cell of the board.
     */
    private void renderCell(Graphics3D g3d, int x, int y) {
        cellTransform.setIdentity();
        cellTransform.postTranslate(x - N / 2, 0, y - N / 2);
        g3d.render(cube, cubeStrip, appearance, cellTransform);
    }

    /**
     * Returns a line of the resource text.
     */
    private static String text(int line) {
        String s = HungrySnake3D.resourceText.toString();
        int start = 0;
        while(line-- > 0) {
            start = s.indexOf('\n', start) + 1;
        }
        int end = s.indexOf('\n', start);
        return s.substring(start, end < 0 ? s.length() : end).trim();
    }
}
