/*
 * JUnit tests that start the real bus sketch in a Processing window, stop its animation loop, and
 * then step it by hand through menus, waiting, boarding, level changes and bus motion. Each test
 * checks the sketch's public fields. The @Before method gives every test a fresh sketch, and the
 * press and atTheStop helpers build key sequences on top of it.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;

// Chaque test lance le sketch comme main(), puis joue avec keyPressed() et draw()

public class busTest {

  bus game;

  @Rule
  public Timeout timeout = Timeout.seconds(30); // runSketch() attend sans fin un setup() qui échoue

  @Before
  public void start() throws InterruptedException {
    game = new bus();
    PApplet.runSketch(new String[] { "bus" }, game);
    // Polls for the first frame up to 200 times at 50 ms, about 10 seconds, which is within the
    // 30-second timeout.
    for (int i = 0; i < 200 && game.frameCount == 0; i++) {
      Thread.sleep(50);
    }
    assertTrue("setup() did not run", game.frameCount > 0);
    // Stops the animation thread from calling draw(), so the draw() calls made by tests are the
    // only ones that change state.
    game.noLoop();
    Thread.sleep(300); // le draw() en cours se termine
  }

  void press(int code) {
    // keyPressed() takes no argument and reads the keyCode field, so the field has to be set
    // first.
    game.keyCode = code;
    game.keyPressed();
  }

  /**
   * 'A' leaves the intro and ENTER starts story mode with the cursor at 0 (phase 6). The timer is
   * then overwritten to place the test before, during or after the bus's stop.
   */
  void atTheStop(float timeRemaining) {
    press('A');
    press(PApplet.ENTER);
    game.currentTimeRemaining = timeRemaining;
  }

  @Test
  public void startShowsTheIntroAndLoadsTheFirstLevel() {
    assertEquals(0, game.phase);
    assertEquals(10, game.stopsToGo);
    assertEquals(300, game.back.width);
    assertEquals(300, game.level.width);
  }

  @Test
  public void menuMovesTheDotAndStartsAGame() {
    press('A');
    assertEquals(1, game.phase);
    press(PApplet.DOWN);
    assertEquals(1, game.curseur);
    press(PApplet.ENTER);
    assertEquals(7, game.phase);
    // Resets the phase by hand to return to the menu, so this test does not depend on how phase 7
    // is left.
    game.phase = 1;
    press(PApplet.UP);
    assertEquals(0, game.curseur);
    press(PApplet.ENTER);
    assertEquals(6, game.phase);
  }

  @Test
  public void tabInTheMenuNeitherMovesNorStarts() {
    press('A');
    press(PApplet.TAB);
    assertEquals(1, game.phase);
    assertEquals(0, game.curseur);
  }

  @Test
  public void waitingJumpsAndLooksAroundWithoutBoarding() {
    atTheStop(5);
    press(' ');
    assertEquals(3, game.jump);
    for (int i = 0; i < 3; i++) {
      game.draw();
    }
    assertEquals(0, game.jump);
    press('A');
    assertEquals(12, game.lookAroundYou);
    assertFalse(game.iMOnMyWay);
  }

  @Test
  public void aKeyWhileTheBusStandsBoardsIt() {
    atTheStop(-5);
    press(' ');
    assertTrue(game.iMOnMyWay);
    // The test expects boarding while the bus stands to subtract 5 from the timer, taking -5 to
    // -10.
    assertEquals(-10, game.currentTimeRemaining, 0);
  }

  @Test
  public void storyModeGoesOnToTheNextStopThenTheEnding() {
    atTheStop(-30);
    game.iMOnMyWay = true;
    game.draw();
    assertEquals(1, game.levelNo);
    assertEquals(9, game.stopsToGo);
    assertEquals(4, game.phase);
    press(' ');
    assertEquals(6, game.phase);
    // Setting one stop left makes the next departure the last one, which leads to phase 2.
    game.stopsToGo = 1;
    game.currentTimeRemaining = -30;
    game.iMOnMyWay = true;
    game.draw();
    assertEquals(2, game.phase);
  }

  @Test
  public void freePlayGoesOnWithoutStopping() {
    press('A');
    press(PApplet.DOWN);
    press(PApplet.ENTER);
    game.currentTimeRemaining = -30;
    game.iMOnMyWay = true;
    game.draw();
    assertEquals(7, game.phase);
    assertEquals(1, game.levelNo);
    assertFalse(game.iMOnMyWay);
  }

  @Test
  public void missingTheBusEndsTheGame() {
    atTheStop(-30);
    game.draw();
    assertEquals(3, game.phase);
  }

  @Test
  public void busComesStandsAndLeavesEitherWay() {
    // Times 5, -5 and -20 are approaching, standing and leaving, and the reversed direction
    // mirrors the sign of each position.
    int[] forward = { 50, 0, -100 }, reversed = { -50, 0, 100 };
    float[] times = { 5, -5, -20 };
    for (int i = 0; i < times.length; i++) {
      game.currentTimeRemaining = times[i];
      game.reverseBus = false;
      assertEquals(forward[i], game.busPosition());
      game.reverseBus = true;
      assertEquals(reversed[i], game.busPosition());
    }
  }

  @Test
  public void particlesStayInsideTheWindow() {
    bus.Particle p = game.new Particle(-1, 8, 0, 3);
    for (int i = 0; i < 200; i++) {
      // The frame counter is set by hand because the sketch's loop is stopped.
      game.frame = i;
      p.moveAndDisplay();
      assertTrue(p.x >= 0 && p.x < game.width);
      assertTrue(p.y >= 0 && p.y < game.height);
    }
  }
}
