/*
 * Holds a flat table of named int constants, one per field, with no methods, no changing state and
 * no required call order; callers read each value directly by field name. The names fall into a
 * capital-letter family and a lower-case family, each letter either bare or followed by one digit,
 * and the numeric values are not laid out in name order. Every field is static final and set from
 * a literal, so each is a compile-time constant that the Java compiler copies into any class using
 * it, and a changed value reaches callers only after they are rebuilt.
 */
package com.bytedance.sdk.dp.dpsdk_live;

/**
 * The class is final and declares only static fields, so there is nothing to subclass and no
 * instance data; an instance made through the implicit constructor exposes nothing the static
 * fields do not. Because the values are constant expressions, they may appear in switch case
 * labels and annotation arguments, which non-final static fields could not.
 */
public final class R$id {
    /**
     * The capital family starts here. The bare letters from A to H climb by one, 2131232366 for A
     * through 2131232373 for H, but the run then skips to 2131232377 for I. The spacing between
     * names therefore carries no meaning code may use: read each id from its own field rather than
     * computing it from a neighbour, for example by adding one to A to reach B.
     */
    public static final int resIdCapA = 2131232366;
    /**
     * Digit-suffixed capitals are grouped by digit rather than by letter: A0 is 2131232423 and B0
     * is 2131232424, while A1 is 2131232476, fifty-three higher, and A2 at 2131232531 is
     * fifty-five above A1. The digit, not the letter, picks the numeric block, and the distance
     * between one letter's digits is not fixed, so any table or switch over these ids should name
     * each field.
     */
    public static final int resIdCapA0 = 2131232423;
    public static final int resIdCapA1 = 2131232476;
    public static final int resIdCapA2 = 2131232531;
    public static final int resIdCapA3 = 2131232586;
    public static final int resIdCapA4 = 2131232644;
    public static final int resIdCapA5 = 2131232700;
    public static final int resIdCapA6 = 2131232761;
    /**
     * In most digit blocks B sits one step above A, for instance B3 at 2131232587 against A3 at
     * 2131232586. Yet C2 is 2131232534 while B2 is 2131232532, a gap of two. Such uneven steps
     * recur across the table, so two ids that happen to differ by one must not be paired by
     * position.
     */
    public static final int resIdCapB = 2131232367;
    public static final int resIdCapB0 = 2131232424;
    public static final int resIdCapB1 = 2131232477;
    public static final int resIdCapB2 = 2131232532;
    public static final int resIdCapB3 = 2131232587;
    public static final int resIdCapB4 = 2131232645;
    public static final int resIdCapB5 = 2131232701;
    public static final int resIdCapB6 = 2131232762;
    public static final int resIdCapC = 2131232368;
    public static final int resIdCapC0 = 2131232425;
    public static final int resIdCapC1 = 2131232478;
    public static final int resIdCapC2 = 2131232534;
    public static final int resIdCapC3 = 2131232589;
    public static final int resIdCapC4 = 2131232646;
    public static final int resIdCapC5 = 2131232703;
    public static final int resIdCapC6 = 2131232763;
    public static final int resIdCapD = 2131232369;
    public static final int resIdCapD0 = 2131232426;
    public static final int resIdCapD1 = 2131232479;
    public static final int resIdCapD2 = 2131232535;
    public static final int resIdCapD3 = 2131232590;
    public static final int resIdCapD4 = 2131232647;
    public static final int resIdCapD5 = 2131232704;
    public static final int resIdCapD6 = 2131232764;
    public static final int resIdCapE = 2131232370;
    public static final int resIdCapE0 = 2131232427;
    public static final int resIdCapE1 = 2131232480;
    public static final int resIdCapE2 = 2131232536;
    public static final int resIdCapE3 = 2131232591;
    public static final int resIdCapE4 = 2131232648;
    public static final int resIdCapE5 = 2131232705;
    public static final int resIdCapE6 = 2131232765;
    public static final int resIdCapF = 2131232371;
    public static final int resIdCapF0 = 2131232428;
    public static final int resIdCapF1 = 2131232481;
    public static final int resIdCapF2 = 2131232537;
    public static final int resIdCapF3 = 2131232592;
    public static final int resIdCapF4 = 2131232649;
    public static final int resIdCapF5 = 2131232706;
    public static final int resIdCapF6 = 2131232767;
    public static final int resIdCapG = 2131232372;
    public static final int resIdCapG0 = 2131232429;
    public static final int resIdCapG1 = 2131232482;
    public static final int resIdCapG2 = 2131232538;
    public static final int resIdCapG3 = 2131232593;
    public static final int resIdCapG4 = 2131232650;
    public static final int resIdCapG5 = 2131232708;
    public static final int resIdCapG6 = 2131232768;
    public static final int resIdCapH = 2131232373;
    public static final int resIdCapH0 = 2131232430;
    public static final int resIdCapH1 = 2131232483;
    public static final int resIdCapH2 = 2131232539;
    public static final int resIdCapH3 = 2131232594;
    public static final int resIdCapH4 = 2131232652;
    public static final int resIdCapH5 = 2131232709;
    public static final int resIdCapH6 = 2131232769;
    public static final int resIdCapI = 2131232377;
    public static final int resIdCapI0 = 2131232431;
    public static final int resIdCapI1 = 2131232484;
    public static final int resIdCapI2 = 2131232540;
    public static final int resIdCapI3 = 2131232595;
    public static final int resIdCapI4 = 2131232653;
    public static final int resIdCapI5 = 2131232710;
    public static final int resIdCapI6 = 2131232770;
    public static final int resIdCapJ = 2131232378;
    public static final int resIdCapJ0 = 2131232432;
    public static final int resIdCapJ1 = 2131232485;
    public static final int resIdCapJ2 = 2131232541;
    public static final int resIdCapJ3 = 2131232596;
    public static final int resIdCapJ4 = 2131232654;
    public static final int resIdCapJ5 = 2131232711;
    public static final int resIdCapJ6 = 2131232771;
    /**
     * K1 at 2131232487 sits two above J1 at 2131232485, and K2 at 2131232543 sits two above J2 at
     * 2131232541, so skipped values occur in more than one digit block. A reverse lookup from
     * value to name cannot assume that every number inside a block's range has a field.
     */
    public static final int resIdCapK = 2131232379;
    public static final int resIdCapK0 = 2131232433;
    public static final int resIdCapK1 = 2131232487;
    public static final int resIdCapK2 = 2131232543;
    public static final int resIdCapK3 = 2131232598;
    public static final int resIdCapK4 = 2131232656;
    public static final int resIdCapK5 = 2131232712;
    public static final int resIdCapK6 = 2131232772;
    public static final int resIdCapL = 2131232380;
    public static final int resIdCapL0 = 2131232434;
    public static final int resIdCapL1 = 2131232488;
    public static final int resIdCapL2 = 2131232544;
    public static final int resIdCapL3 = 2131232599;
    public static final int resIdCapL4 = 2131232657;
    public static final int resIdCapL5 = 2131232713;
    public static final int resIdCapL6 = 2131232774;
    public static final int resIdCapM = 2131232381;
    public static final int resIdCapM0 = 2131232435;
    public static final int resIdCapM1 = 2131232489;
    public static final int resIdCapM2 = 2131232545;
    public static final int resIdCapM3 = 2131232600;
    public static final int resIdCapM4 = 2131232658;
    public static final int resIdCapM5 = 2131232716;
    public static final int resIdCapM6 = 2131232775;
    public static final int resIdCapN = 2131232382;
    public static final int resIdCapN0 = 2131232436;
    public static final int resIdCapN1 = 2131232490;
    public static final int resIdCapN2 = 2131232546;
    public static final int resIdCapN3 = 2131232601;
    public static final int resIdCapN4 = 2131232659;
    public static final int resIdCapN5 = 2131232717;
    public static final int resIdCapN6 = 2131232776;
    public static final int resIdCapO = 2131232383;
    public static final int resIdCapO0 = 2131232437;
    public static final int resIdCapO1 = 2131232491;
    public static final int resIdCapO2 = 2131232547;
    public static final int resIdCapO3 = 2131232602;
    public static final int resIdCapO4 = 2131232660;
    public static final int resIdCapO5 = 2131232718;
    public static final int resIdCapO6 = 2131232777;
    public static final int resIdCapP = 2131232384;
    public static final int resIdCapP0 = 2131232438;
    public static final int resIdCapP1 = 2131232492;
    public static final int resIdCapP2 = 2131232548;
    public static final int resIdCapP3 = 2131232603;
    public static final int resIdCapP4 = 2131232661;
    public static final int resIdCapP5 = 2131232719;
    public static final int resIdCapP6 = 2131232778;
    /**
     * In the Q row the digit-3 entry is 2131232606 while P3 is 2131232603, a jump of three. U3 at
     * 2131232611 likewise jumps two past T3 at 2131232609. Such jumps leave the names untouched
     * but change the stored numbers, so anything that keeps these ids outside the running code
     * follows the literals, not the names.
     */
    public static final int resIdCapQ = 2131232385;
    public static final int resIdCapQ0 = 2131232439;
    public static final int resIdCapQ1 = 2131232493;
    public static final int resIdCapQ2 = 2131232549;
    public static final int resIdCapQ3 = 2131232606;
    public static final int resIdCapQ4 = 2131232662;
    public static final int resIdCapQ5 = 2131232720;
    public static final int resIdCapQ6 = 2131232779;
    public static final int resIdCapR = 2131232386;
    public static final int resIdCapR0 = 2131232440;
    public static final int resIdCapR1 = 2131232494;
    public static final int resIdCapR2 = 2131232550;
    public static final int resIdCapR3 = 2131232607;
    public static final int resIdCapR4 = 2131232663;
    public static final int resIdCapR5 = 2131232721;
    public static final int resIdCapR6 = 2131232780;
    public static final int resIdCapS = 2131232387;
    public static final int resIdCapS0 = 2131232441;
    public static final int resIdCapS1 = 2131232495;
    public static final int resIdCapS2 = 2131232551;
    public static final int resIdCapS3 = 2131232608;
    public static final int resIdCapS4 = 2131232664;
    public static final int resIdCapS5 = 2131232722;
    public static final int resIdCapS6 = 2131232781;
    public static final int resIdCapT = 2131232388;
    public static final int resIdCapT0 = 2131232442;
    public static final int resIdCapT1 = 2131232496;
    public static final int resIdCapT2 = 2131232552;
    public static final int resIdCapT3 = 2131232609;
    public static final int resIdCapT4 = 2131232665;
    public static final int resIdCapT5 = 2131232723;
    public static final int resIdCapT6 = 2131232782;
    public static final int resIdCapU = 2131232389;
    public static final int resIdCapU0 = 2131232443;
    public static final int resIdCapU1 = 2131232497;
    public static final int resIdCapU2 = 2131232553;
    public static final int resIdCapU3 = 2131232611;
    public static final int resIdCapU4 = 2131232666;
    public static final int resIdCapU5 = 2131232724;
    public static final int resIdCapU6 = 2131232783;
    public static final int resIdCapV = 2131232390;
    public static final int resIdCapV0 = 2131232444;
    public static final int resIdCapV1 = 2131232498;
    public static final int resIdCapV2 = 2131232554;
    public static final int resIdCapV3 = 2131232612;
    public static final int resIdCapV4 = 2131232667;
    public static final int resIdCapV5 = 2131232725;
    public static final int resIdCapV6 = 2131232784;
    public static final int resIdCapW = 2131232391;
    public static final int resIdCapW0 = 2131232446;
    public static final int resIdCapW1 = 2131232499;
    public static final int resIdCapW2 = 2131232555;
    public static final int resIdCapW3 = 2131232613;
    public static final int resIdCapW4 = 2131232668;
    public static final int resIdCapW5 = 2131232726;
    public static final int resIdCapW6 = 2131232785;
    public static final int resIdCapX = 2131232393;
    public static final int resIdCapX0 = 2131232447;
    public static final int resIdCapX1 = 2131232500;
    public static final int resIdCapX2 = 2131232556;
    public static final int resIdCapX3 = 2131232614;
    public static final int resIdCapX4 = 2131232669;
    public static final int resIdCapX5 = 2131232727;
    public static final int resIdCapX6 = 2131232786;
    public static final int resIdCapY = 2131232394;
    public static final int resIdCapY0 = 2131232448;
    public static final int resIdCapY1 = 2131232501;
    public static final int resIdCapY2 = 2131232557;
    public static final int resIdCapY3 = 2131232615;
    public static final int resIdCapY4 = 2131232670;
    public static final int resIdCapY5 = 2131232728;
    public static final int resIdCapY6 = 2131232787;
    /**
     * Z closes the capital family. Bare Z is 2131232395 and Z6 is 2131232788, the largest capital
     * value. Each capital letter has a bare form plus digits 0 to 6, eight fields per letter, so
     * twenty-six letters give 208 capital fields.
     */
    public static final int resIdCapZ = 2131232395;
    public static final int resIdCapZ0 = 2131232449;
    public static final int resIdCapZ1 = 2131232502;
    public static final int resIdCapZ2 = 2131232558;
    public static final int resIdCapZ3 = 2131232616;
    public static final int resIdCapZ4 = 2131232671;
    public static final int resIdCapZ5 = 2131232729;
    public static final int resIdCapZ6 = 2131232788;
    /**
     * The lower-case family begins far below the capitals: a is 2131231097, b 2131231117, c
     * 2131231120, d 2131231284 and e 2131231869. From f onward the bare letters join the shared
     * block at 2131232345 and step by one up to z at 2131232365, one below capital A at
     * 2131232366.
     */
    public static final int resIdLowA = 2131231097;
    /**
     * The digit-0 lower-case run starts right after the bare capitals: a0 at 2131232396 follows Z
     * at 2131232395, and z0 at 2131232422 sits one below A0 at 2131232423. The same one-step
     * handoff from z to A holds for digits 1 through 5, as z5 at 2131232699 and A5 at 2131232700
     * show.
     */
    public static final int resIdLowA0 = 2131232396;
    public static final int resIdLowA1 = 2131232450;
    public static final int resIdLowA2 = 2131232503;
    public static final int resIdLowA3 = 2131232559;
    public static final int resIdLowA4 = 2131232617;
    public static final int resIdLowA5 = 2131232672;
    public static final int resIdLowA6 = 2131232730;
    public static final int resIdLowA7 = 2131232789;
    public static final int resIdLowB = 2131231117;
    public static final int resIdLowB0 = 2131232397;
    public static final int resIdLowB1 = 2131232451;
    public static final int resIdLowB2 = 2131232504;
    public static final int resIdLowB3 = 2131232561;
    public static final int resIdLowB4 = 2131232618;
    public static final int resIdLowB5 = 2131232673;
    public static final int resIdLowB6 = 2131232732;
    public static final int resIdLowB7 = 2131232790;
    public static final int resIdLowC = 2131231120;
    public static final int resIdLowC0 = 2131232398;
    public static final int resIdLowC1 = 2131232452;
    public static final int resIdLowC2 = 2131232505;
    public static final int resIdLowC3 = 2131232562;
    public static final int resIdLowC4 = 2131232619;
    public static final int resIdLowC5 = 2131232674;
    public static final int resIdLowC6 = 2131232733;
    public static final int resIdLowC7 = 2131232791;
    public static final int resIdLowD = 2131231284;
    public static final int resIdLowD0 = 2131232399;
    public static final int resIdLowD1 = 2131232453;
    public static final int resIdLowD2 = 2131232506;
    public static final int resIdLowD3 = 2131232563;
    public static final int resIdLowD4 = 2131232620;
    public static final int resIdLowD5 = 2131232675;
    public static final int resIdLowD6 = 2131232734;
    public static final int resIdLowD7 = 2131232792;
    /**
     * Bare e stands apart from its name neighbours: d is 2131231284 and f is 2131232345, a
     * difference of 1061, while e at 2131231869 sits between them. Nearness of names says nothing
     * about nearness of values.
     */
    public static final int resIdLowE = 2131231869;
    public static final int resIdLowE0 = 2131232400;
    public static final int resIdLowE1 = 2131232454;
    public static final int resIdLowE2 = 2131232507;
    public static final int resIdLowE3 = 2131232564;
    public static final int resIdLowE4 = 2131232621;
    public static final int resIdLowE5 = 2131232676;
    public static final int resIdLowE6 = 2131232735;
    public static final int resIdLowE7 = 2131232793;
    public static final int resIdLowF = 2131232345;
    public static final int resIdLowF0 = 2131232401;
    public static final int resIdLowF1 = 2131232455;
    public static final int resIdLowF2 = 2131232510;
    public static final int resIdLowF3 = 2131232565;
    public static final int resIdLowF4 = 2131232622;
    public static final int resIdLowF5 = 2131232677;
    public static final int resIdLowF6 = 2131232736;
    public static final int resIdLowF7 = 2131232794;
    public static final int resIdLowG = 2131232346;
    public static final int resIdLowG0 = 2131232402;
    public static final int resIdLowG1 = 2131232456;
    public static final int resIdLowG2 = 2131232511;
    public static final int resIdLowG3 = 2131232566;
    public static final int resIdLowG4 = 2131232623;
    public static final int resIdLowG5 = 2131232678;
    public static final int resIdLowG6 = 2131232737;
    public static final int resIdLowG7 = 2131232795;
    public static final int resIdLowH = 2131232347;
    /**
     * h0 at 2131232404 is two above g0 at 2131232402, so the lower-case digit blocks carry the
     * same kind of skips as the capital ones.
     */
    public static final int resIdLowH0 = 2131232404;
    public static final int resIdLowH1 = 2131232457;
    public static final int resIdLowH2 = 2131232512;
    public static final int resIdLowH3 = 2131232567;
    public static final int resIdLowH4 = 2131232624;
    public static final int resIdLowH5 = 2131232679;
    public static final int resIdLowH6 = 2131232738;
    public static final int resIdLowH7 = 2131232796;
    public static final int resIdLowI = 2131232348;
    public static final int resIdLowI0 = 2131232405;
    public static final int resIdLowI1 = 2131232458;
    public static final int resIdLowI2 = 2131232513;
    public static final int resIdLowI3 = 2131232568;
    public static final int resIdLowI4 = 2131232625;
    public static final int resIdLowI5 = 2131232680;
    public static final int resIdLowI6 = 2131232739;
    public static final int resIdLowI7 = 2131232797;
    public static final int resIdLowJ = 2131232349;
    public static final int resIdLowJ0 = 2131232406;
    public static final int resIdLowJ1 = 2131232459;
    public static final int resIdLowJ2 = 2131232514;
    public static final int resIdLowJ3 = 2131232569;
    public static final int resIdLowJ4 = 2131232626;
    public static final int resIdLowJ5 = 2131232681;
    public static final int resIdLowJ6 = 2131232740;
    public static final int resIdLowJ7 = 2131232798;
    public static final int resIdLowK = 2131232350;
    public static final int resIdLowK0 = 2131232407;
    public static final int resIdLowK1 = 2131232460;
    public static final int resIdLowK2 = 2131232515;
    public static final int resIdLowK3 = 2131232570;
    public static final int resIdLowK4 = 2131232627;
    public static final int resIdLowK5 = 2131232682;
    public static final int resIdLowK6 = 2131232741;
    public static final int resIdLowK7 = 2131232799;
    public static final int resIdLowL = 2131232351;
    public static final int resIdLowL0 = 2131232408;
    public static final int resIdLowL1 = 2131232461;
    public static final int resIdLowL2 = 2131232516;
    public static final int resIdLowL3 = 2131232571;
    public static final int resIdLowL4 = 2131232628;
    public static final int resIdLowL5 = 2131232683;
    public static final int resIdLowL6 = 2131232742;
    public static final int resIdLowL7 = 2131232800;
    public static final int resIdLowM = 2131232352;
    public static final int resIdLowM0 = 2131232409;
    public static final int resIdLowM1 = 2131232462;
    public static final int resIdLowM2 = 2131232517;
    public static final int resIdLowM3 = 2131232572;
    public static final int resIdLowM4 = 2131232629;
    public static final int resIdLowM5 = 2131232686;
    public static final int resIdLowM6 = 2131232743;
    public static final int resIdLowM7 = 2131232801;
    public static final int resIdLowN = 2131232353;
    public static final int resIdLowN0 = 2131232410;
    public static final int resIdLowN1 = 2131232463;
    public static final int resIdLowN2 = 2131232518;
    public static final int resIdLowN3 = 2131232573;
    public static final int resIdLowN4 = 2131232630;
    public static final int resIdLowN5 = 2131232687;
    public static final int resIdLowN6 = 2131232744;
    public static final int resIdLowN7 = 2131232803;
    public static final int resIdLowO = 2131232354;
    public static final int resIdLowO0 = 2131232411;
    public static final int resIdLowO1 = 2131232464;
    public static final int resIdLowO2 = 2131232519;
    public static final int resIdLowO3 = 2131232574;
    public static final int resIdLowO4 = 2131232631;
    public static final int resIdLowO5 = 2131232688;
    public static final int resIdLowO6 = 2131232745;
    /**
     * Only the lower-case letters a through q carry a digit-7 field, and those values climb
     * unevenly: n7 is 2131232803, o7 2131232828, p7 2131232850 and q7 2131233003, the largest
     * value in the table. Letters r through z stop at digit 6, so a name such as r7 does not exist
     * and any reference to it fails to compile.
     */
    public static final int resIdLowO7 = 2131232828;
    public static final int resIdLowP = 2131232355;
    public static final int resIdLowP0 = 2131232412;
    public static final int resIdLowP1 = 2131232465;
    public static final int resIdLowP2 = 2131232520;
    public static final int resIdLowP3 = 2131232575;
    public static final int resIdLowP4 = 2131232632;
    public static final int resIdLowP5 = 2131232689;
    public static final int resIdLowP6 = 2131232746;
    public static final int resIdLowP7 = 2131232850;
    public static final int resIdLowQ = 2131232356;
    public static final int resIdLowQ0 = 2131232413;
    public static final int resIdLowQ1 = 2131232466;
    public static final int resIdLowQ2 = 2131232521;
    public static final int resIdLowQ3 = 2131232576;
    public static final int resIdLowQ4 = 2131232633;
    public static final int resIdLowQ5 = 2131232690;
    public static final int resIdLowQ6 = 2131232747;
    public static final int resIdLowQ7 = 2131233003;
    /**
     * From r onward each lower-case letter has a bare form plus digits 0 to 6, eight fields,
     * against nine for a through q. Seventeen letters of nine and nine letters of eight give 153 +
     * 72 = 225 lower-case fields, which with the 208 capitals makes 433 constants in the class.
     */
    public static final int resIdLowR = 2131232357;
    public static final int resIdLowR0 = 2131232414;
    public static final int resIdLowR1 = 2131232467;
    public static final int resIdLowR2 = 2131232522;
    public static final int resIdLowR3 = 2131232577;
    public static final int resIdLowR4 = 2131232634;
    public static final int resIdLowR5 = 2131232691;
    public static final int resIdLowR6 = 2131232748;
    public static final int resIdLowS = 2131232358;
    public static final int resIdLowS0 = 2131232415;
    public static final int resIdLowS1 = 2131232468;
    public static final int resIdLowS2 = 2131232523;
    public static final int resIdLowS3 = 2131232578;
    public static final int resIdLowS4 = 2131232635;
    public static final int resIdLowS5 = 2131232692;
    public static final int resIdLowS6 = 2131232749;
    public static final int resIdLowT = 2131232359;
    public static final int resIdLowT0 = 2131232416;
    public static final int resIdLowT1 = 2131232469;
    public static final int resIdLowT2 = 2131232524;
    public static final int resIdLowT3 = 2131232579;
    public static final int resIdLowT4 = 2131232636;
    public static final int resIdLowT5 = 2131232693;
    public static final int resIdLowT6 = 2131232750;
    public static final int resIdLowU = 2131232360;
    public static final int resIdLowU0 = 2131232417;
    public static final int resIdLowU1 = 2131232470;
    public static final int resIdLowU2 = 2131232525;
    public static final int resIdLowU3 = 2131232580;
    public static final int resIdLowU4 = 2131232637;
    public static final int resIdLowU5 = 2131232694;
    public static final int resIdLowU6 = 2131232751;
    public static final int resIdLowV = 2131232361;
    public static final int resIdLowV0 = 2131232418;
    public static final int resIdLowV1 = 2131232471;
    public static final int resIdLowV2 = 2131232526;
    public static final int resIdLowV3 = 2131232581;
    public static final int resIdLowV4 = 2131232638;
    public static final int resIdLowV5 = 2131232695;
    public static final int resIdLowV6 = 2131232752;
    public static final int resIdLowW = 2131232362;
    public static final int resIdLowW0 = 2131232419;
    public static final int resIdLowW1 = 2131232472;
    public static final int resIdLowW2 = 2131232527;
    public static final int resIdLowW3 = 2131232582;
    public static final int resIdLowW4 = 2131232640;
    public static final int resIdLowW5 = 2131232696;
    public static final int resIdLowW6 = 2131232753;
    public static final int resIdLowX = 2131232363;
    public static final int resIdLowX0 = 2131232420;
    public static final int resIdLowX1 = 2131232473;
    public static final int resIdLowX2 = 2131232528;
    public static final int resIdLowX3 = 2131232583;
    public static final int resIdLowX4 = 2131232641;
    public static final int resIdLowX5 = 2131232697;
    /**
     * x6 is 2131232757, four above w6 at 2131232753, while most neighbouring lower-case digit-6
     * entries differ by one or two; the gap carries no meaning a caller can use.
     */
    public static final int resIdLowX6 = 2131232757;
    public static final int resIdLowY = 2131232364;
    public static final int resIdLowY0 = 2131232421;
    public static final int resIdLowY1 = 2131232474;
    public static final int resIdLowY2 = 2131232529;
    public static final int resIdLowY3 = 2131232584;
    public static final int resIdLowY4 = 2131232642;
    public static final int resIdLowY5 = 2131232698;
    public static final int resIdLowY6 = 2131232758;
    public static final int resIdLowZ = 2131232365;
    public static final int resIdLowZ0 = 2131232422;
    public static final int resIdLowZ1 = 2131232475;
    public static final int resIdLowZ2 = 2131232530;
    public static final int resIdLowZ3 = 2131232585;
    public static final int resIdLowZ4 = 2131232643;
    public static final int resIdLowZ5 = 2131232699;
    /**
     * z6 at 2131232759 is the last field. Unlike digits 0 to 5, the handoff from z6 to capital A6
     * at 2131232761 skips a value.
     */
    public static final int resIdLowZ6 = 2131232759;
}
