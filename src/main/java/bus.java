import ddf.minim.AudioSample;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

// BUS TO WAIT

// T'attends le prochain bus
// Qui s'arrête une fois

public class bus extends PApplet {
  
  // Images et sons, avec leurs varaibles
  
  Minim minim; 
  AudioSample introSnd, endingSnd, buttonSnd[] = new AudioSample[4], chordSnd[] = new AudioSample[4], jumpSnd;

  PFont font = new PFont();
  PImage back = new PImage(), level = new PImage(), abribus = new PImage(), perso[] = new PImage[7], bus[] = new PImage[3], black = new PImage(), end = new PImage();

  // Particules et Timer
  
  Particle[] particles = new Particle[10];
  
  // Variables diverses
  
  int jump = 0, lookAroundYou = 0, levelNo = 0, secondsToWait = floor(random(5) + 10);
  float currentTimeRemaining = secondsToWait;
  boolean theBusIsThere = false, iMOnMyWay = false;
  int frame = 0, curseur = 0, stopsToGo = 11;
  boolean reverseBus = false;
  
  int phase = 0; //0 = intro, 1 = menu, 2 = ending, 3 = game over, 4 = stops to go, 5 = waiting, 6 = story mode, 7 = free play

  public void setup() {
    size(300, 300);

    minim = new Minim(this);

    // Chargement des données
    
    introSnd = minim.loadSample(dataPath("intro01.mp3"));
    endingSnd = minim.loadSample(dataPath("ending01.mp3"));
    buttonSnd[0] = minim.loadSample(dataPath("button01.mp3"));
    buttonSnd[1] = minim.loadSample(dataPath("button02.mp3"));
    buttonSnd[2] = minim.loadSample(dataPath("button03.mp3"));
    buttonSnd[3] = minim.loadSample(dataPath("button04.mp3"));
    chordSnd[0] = minim.loadSample(dataPath("chord01.mp3"));
    chordSnd[1] = minim.loadSample(dataPath("chord02.mp3"));
    chordSnd[2] = minim.loadSample(dataPath("chord03.mp3"));
    chordSnd[3] = minim.loadSample(dataPath("chord04.mp3"));
    jumpSnd = minim.loadSample(dataPath("jump01.mp3"));
    abribus = loadImage(dataPath("abribus_00.png"));
    perso[0] = loadImage(dataPath("perso_00.png"));
    perso[1] = loadImage(dataPath("perso_01.png"));
    perso[2] = loadImage(dataPath("perso_02.png"));
    perso[3] = loadImage(dataPath("perso_03.png"));
    perso[4] = loadImage(dataPath("perso_04.png"));
    perso[5] = loadImage(dataPath("perso_05.png"));
    perso[6] = loadImage(dataPath("perso_06.png"));
    bus[0] = loadImage(dataPath("bus_00.png"));
    bus[1] = loadImage(dataPath("bus_01.png"));
    bus[2] = loadImage(dataPath("bus_02.png"));
    black = loadImage(dataPath("black_00.png"));
    end = loadImage(dataPath("ending_00.png"));
    
    // Réglages
    
    font = loadFont("OrganicElements-38.vlw");
    textFont(font);
    textAlign(CENTER);
    frameRate(10);
    smooth();
    noStroke();

    introSnd.trigger();
    loadLevel(levelNo);
  }

  public void draw() {
    frame++;

    if (phase >= 6) { // phase de jeu
      
      // Fond
      
      int backOffset = (hour() * 60 + minute()) * back.height / 1440; // on récupère la position selon la période de la journée
      image(back, 0, backOffset); // et on affiche l'image du fond
      // A second copy drawn one height higher fills the gap left by the offset.
      image(back, 0, backOffset - back.height);
      image(level, 0, 0);
      image(abribus, 0, 0);

      // Le personnage, selon la touche qu'on appuie
      
      if (iMOnMyWay == true) { // on court
        image(perso[0], busPosition() + 140, 145);
      } else if (jump > 1) { // on saute
        jump--;
        image(perso[2], 140, 150);
      } else if (jump == 1) { // on atterit
        jump--;
        image(perso[3], 140, 150);
      } else if (lookAroundYou > 0) { // on cherche le bus
        lookAroundYou--;
        // The counter goes from 11 down to 0; dividing by 4 shows perso[6], then [5], then [4].
        image(perso[4 + lookAroundYou / 4], 140, 150);
      } else {
        image(perso[floor(random(2))], 140, 150); // il bouge, passif
      }

      // Le bus
      
      if (currentTimeRemaining > 0 || currentTimeRemaining < -10) { // normal
        // frame % 8 / 4 switches between frames 0 and 1 every 4 frames, which is 0.4 s at 10 fps.
        image(bus[floor(((frame) % 8) / 4)], busPosition(), 0);
      } else { // à l'arrêt
        image(bus[2], busPosition(), 0);
      }

      // Comportement des particules
      
      for (int i = 0; i < particles.length; i++) {
        particles[i].moveAndDisplay();
      }

      // Uses the measured frame rate, so the timer follows wall-clock seconds rather than frame
      // count.
      currentTimeRemaining -= 1.0f / frameRate;
      
      // Le bus passe
      
      if (currentTimeRemaining < 0) {
        theBusIsThere = true;
      }

      // C'est plié
      
      if (currentTimeRemaining < -30) {
        if (iMOnMyWay == false) {
          phase = 3;
        }

        // J'y vais
        
        if (iMOnMyWay == true) {
          loadLevel(++levelNo);
          // Free play never shows the stops screen or the ending.
          if (phase != 7) {
            phase = 4;
            if (stopsToGo <= 0) {
              phase = 2;
              endingSnd.trigger();
            }
          }
          if (phase == 7 || phase == 4) {
            chordSnd[floor(random(4))].trigger();
          }
        }
      }
    } 
    // Fonsd'écran
    
    else {
      image(black, 0, 0);
      noStroke();
      fill(255);
      if (phase == 0) { // intro
        text("The bus only", width / 2, height * 2 / 5);
        text("stops once", width / 2, height * 3 / 5);
      }
      if (phase == 1) { // menu
        text("Story mode", width / 2, height * 2 / 5);
        text("Free play", width / 2, height * 3 / 5);
        ellipse(20, height * (curseur + 2) / 5 - 10, 10, 10);
      } 
      if (phase == 2) { // ending
        image(end, 0, 0);
        text("", width / 2, height / 3);
      }
      if (phase == 3) { // game over
        text("You missed the bus", width / 2, height / 2);
      }
      if (phase == 4) { // on continue
        text(stopsToGo + " stops to go", width / 2, height / 2);
      }
      if (phase == 5) { // on attend l'autre bus
        text("get in the bus", width / 2, height / 2);
      }
    }
  }

  public void keyPressed() {
    if (keyCode == TAB) {
      chordSnd[floor(random(4))].trigger();
    }
    if (phase == 0) {
      phase = 1;
      buttonSnd[floor(random(4))].trigger();
    }

    else if (phase == 1) { // choix dans le menu
      if (keyCode == DOWN) {
        curseur = min(((curseur + 1) % 2), 1);
      } else if (keyCode == UP) {
        curseur = max(((curseur - 1 + 2) % 2), 0);
      } else if (keyCode != TAB) {
        // Cursor 0 gives story mode (6), cursor 1 gives free play (7).
        phase = curseur + 6;
        chordSnd[floor(random(4))].trigger();
      }
      if (keyCode != TAB) {
        buttonSnd[floor(random(4))].trigger();
      }
    } else if (phase == 2 || phase == 3) { // fin de jeu
      exit();
    } else if (phase == 4) { // on arrète pas longtemps
      phase = 6;
      buttonSnd[floor(random(4))].trigger();
    } else if (phase == 5) { // on attend le bus
      phase = 1;
      buttonSnd[floor(random(4))].trigger();
    } else {
      if (jump == 0) { // on prend le saut
        // Codes below 50 include Tab, Enter, Space and the arrow keys, and these jump. Tab plays a
        // chord instead of the jump sound.
        if (keyCode < 50) {
          if (keyCode != TAB) {
            jumpSnd.trigger();
          }
          jump = 3;
        } else { // on cherche le bus
          lookAroundYou = 12;
        }
      }
      // Boarding works only while the bus is stopped. Jumping to -10 sends it off at once, and
      // from then on the runner is drawn at the bus position.
      if (currentTimeRemaining < 0 && currentTimeRemaining > -10) {
        iMOnMyWay = true;
        currentTimeRemaining = -10;
      }
    }
  }

  public int busPosition() {
    if (reverseBus == true) {
      if (currentTimeRemaining < 0) { // bus qui recule
        // During the ten-second stop the time runs from 0 to -10, so min(t + 10, 0) stays 0 and
        // the bus waits at the stop; after that it moves 10 px per second, e.g. t = -15 gives -50
        // here and +50 when reversed.
        return -floor(min(currentTimeRemaining + 10, 0) * 10);
      } else {
        return -floor(currentTimeRemaining * 10);
      }
    } else {
      if (currentTimeRemaining < 0) {
        return floor(min(currentTimeRemaining + 10, 0) * 10);
      } else {
        return floor(currentTimeRemaining * 10);
      }
    }
  }

  public void loadLevel(int index) {
    back = loadImage(dataPath("background0" + (index % 3) + ".png")); // on change de fond
    level = loadImage(dataPath("level0" + (index % 10) + ".png")); // et de décor
    
    // This compounds: each level multiplies the previous wait by 1 to 4, so 12 s can become up to
    // 48 s. The call in setup already applies it once.
    secondsToWait = floor(secondsToWait * (random(3) + 1)); // on augmente le délais avant que le bus passe
    currentTimeRemaining = secondsToWait;
    iMOnMyWay = false;
    jump = 0;
    
    // Gives 0, 3, 6, 9 or 12 particles, possibly none. setup must run this before the first draw,
    // because the starting array holds only nulls.
    particles = new Particle[floor(random(5)) * 3]; // on régénère les particules
    // basées sur une tendance d'ensemble
    float dX = random(-1, 1);
    float dY = random(0, 8);
    int tint = color(random(255), random(255), random(255));
    float coefsMax = random(3);
    for (int i = 0; i < particles.length; i++) { // particules individuelles légèrement différentes
      particles[i] = new Particle(dX, dY, tint, coefsMax);
    }

    // setup also calls this, so the first screen shows 10 stops to go, not 11.
    stopsToGo--; // stops to go

    if (random(1000) < 25) { // probabilité du bus qui recule
      reverseBus = true;
    } else {
      reverseBus = false;
    }
  }

  class Particle { // classe particules
    int tint;
    float x, y, dX, dY, sinSlow;
    int sinDims = 5;
    float s;

    float[] coefsX = new float[sinDims];
    float[] coefsY = new float[sinDims];

    Particle(float baseDX, float baseDY, int baseColor, float maxCoef) {
      tint = lerpColor(baseColor, color(random(255), random(255), random(255)), random(0.5f));
      x = random(width);
      y = random(height);
      dX = random(-1, 1) + baseDX;
      dY = random(0, 4) + baseDY;
      sinSlow = random(30) + 10; // ralentisseur des mouvements

      for (int h = 0; h < sinDims; h++) {
        coefsX[h] = random(maxCoef);
        coefsY[h] = random(maxCoef);
      }
      s = random(2); // taille
    }

    public void moveAndDisplay() {
      x += dX;
      y += dY;

      // Mouvements en ondes sin
      
      for (int h = 0; h < sinDims; h++) {
        x += sin((float)frame * (h + 1) / sinSlow) * coefsX[h];
        y += sin((float)frame * (h + 1) / sinSlow) * coefsY[h];
      }

      // Bouclage de l'écran
      
      x = (x + width) % width;
      y = (y + height) % height;

      noStroke();
      fill(tint);
      ellipse(x, y, s, s);
    }
  }
  
  public void stop(){ 
    // Minim is stopped before the applet so its audio resources are released.
    minim.stop();
    super.stop(); 
  }
  
  public static void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#c0c0c0", "bus" });
  }
}
