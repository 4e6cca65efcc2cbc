<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="tiles" tilewidth="24" tileheight="24" spacing="2" margin="1" tilecount="136" columns="8">
 <image source="tiles.png" width="208" height="442"/>
 <tile id="25"><properties><property name="load" value="spawn"/></properties></tile>
 <tile id="26"><properties><property name="load" value="night"/></properties></tile>
 <tile id="27"><properties><property name="load" value="day"/></properties></tile>
 <tile id="28"><properties><property name="load" value="coin1"/></properties></tile>
 <tile id="29"><properties><property name="load" value="coin5"/></properties></tile>
 <tile id="30"><properties><property name="load" value="waypoint"/><property name="num" value="1"/><property name="type" value="none"/></properties></tile>
 <tile id="31"><properties><property name="load" value="waypoint"/><property name="num" value="2"/><property name="type" value="none"/></properties></tile>
 <tile id="32"><properties><property name="load" value="waypoint"/><property name="num" value="3"/><property name="type" value="none"/></properties></tile>
 <tile id="33"><properties><property name="load" value="waypoint"/><property name="num" value="4"/><property name="type" value="easy"/></properties></tile>
 <tile id="34"><properties><property name="load" value="waypoint"/><property name="num" value="5"/><property name="type" value="medium"/></properties></tile>
 <tile id="35"><properties><property name="load" value="waypoint"/><property name="num" value="6"/><property name="type" value="hard"/></properties></tile>
 <tile id="36"><properties><property name="load" value="waypoint"/><property name="num" value="4"/><property name="type" value="medium"/></properties></tile>
 <tile id="37"><properties><property name="load" value="waypoint"/><property name="num" value="4"/><property name="type" value="hard"/></properties></tile>
 <tile id="55"><properties><property name="load" value="slideright"/></properties></tile>
 <tile id="56"><properties><property name="load" value="slideleft"/></properties></tile>
 <tile id="57"><properties><property name="load" value="wallright"/></properties></tile>
 <tile id="58"><properties><property name="load" value="wallleft"/></properties></tile>
 <tile id="59"><properties><property name="load" value="riverright"/></properties></tile>
 <tile id="60"><properties><property name="load" value="riverleft"/></properties></tile>
 <tile id="61"><properties><property name="load" value="mud"/></properties></tile>
 <tile id="62"><properties><property name="load" value="lava"/></properties></tile>
 <tile id="63"><properties><property name="load" value="pit"/></properties></tile>
 <tile id="64"><properties><property name="load" value="spike"/></properties></tile>
 <tile id="65"><properties><property name="load" value="saw"/></properties></tile>
 <tile id="66"><properties><property name="load" value="storm"/></properties></tile>
 <tile id="67"><properties><property name="load" value="shieldsmall"/></properties></tile>
 <tile id="68"><properties><property name="load" value="shieldmed"/></properties></tile>
 <tile id="69"><properties><property name="load" value="shieldlarge"/></properties></tile>
 <tile id="70"><properties><property name="load" value="sword"/></properties></tile>
 <tile id="71"><properties><property name="load" value="axe"/></properties></tile>
 <tile id="72"><properties><property name="load" value="arrow"/></properties></tile>
 <tile id="73"><properties><property name="load" value="bomb"/></properties></tile>
 <tile id="74"><properties><property name="load" value="missile"/></properties></tile>
 <tile id="75"><properties><property name="load" value="taser"/></properties></tile>
 <tile id="76"><properties><property name="load" value="chaser"/></properties></tile>
 <tile id="77"><properties><property name="load" value="cyclops"/></properties></tile>
 <tile id="78"><properties><property name="load" value="zombie1"/></properties></tile>
 <tile id="79"><properties><property name="load" value="zombie3"/></properties></tile>
 <tile id="80"><properties><property name="load" value="zombie4"/></properties></tile>
 <tile id="81"><properties><property name="load" value="zombie5"/></properties></tile>
 <tile id="82"><properties><property name="load" value="moveleft"/><property name="num" value="1"/></properties></tile>
 <tile id="83"><properties><property name="load" value="moveright"/><property name="num" value="1"/></properties></tile>
 <tile id="84"><properties><property name="load" value="walker"/><property name="num" value="1"/></properties></tile>
 <tile id="85"><properties><property name="load" value="rockguy"/><property name="num" value="1"/></properties></tile>
 <tile id="86"><properties><property name="load" value="zombie2"/><property name="num" value="1"/></properties></tile>
 <tile id="87"><properties><property name="load" value="moveleft"/><property name="num" value="2"/></properties></tile>
 <tile id="88"><properties><property name="load" value="moveright"/><property name="num" value="2"/></properties></tile>
 <tile id="89"><properties><property name="load" value="walker"/><property name="num" value="2"/></properties></tile>
 <tile id="90"><properties><property name="load" value="rockguy"/><property name="num" value="2"/></properties></tile>
 <tile id="91"><properties><property name="load" value="zombie2"/><property name="num" value="2"/></properties></tile>
 <tile id="92"><properties><property name="load" value="moveleft"/><property name="num" value="3"/></properties></tile>
 <tile id="93"><properties><property name="load" value="moveright"/><property name="num" value="3"/></properties></tile>
 <tile id="94"><properties><property name="load" value="walker"/><property name="num" value="3"/></properties></tile>
 <tile id="95"><properties><property name="load" value="rockguy"/><property name="num" value="3"/></properties></tile>
 <tile id="96"><properties><property name="load" value="zombie2"/><property name="num" value="3"/></properties></tile>
 <tile id="97"><properties><property name="load" value="moveleft"/><property name="num" value="4"/></properties></tile>
 <tile id="98"><properties><property name="load" value="moveright"/><property name="num" value="4"/></properties></tile>
 <tile id="99"><properties><property name="load" value="walker"/><property name="num" value="4"/></properties></tile>
 <tile id="100"><properties><property name="load" value="rockguy"/><property name="num" value="4"/></properties></tile>
 <tile id="101"><properties><property name="load" value="zombie2"/><property name="num" value="4"/></properties></tile>
 <tile id="102"><properties><property name="load" value="chaser"/><property name="speed" value="1.5"/></properties></tile>
 <tile id="103"><properties><property name="load" value="zombie4"/><property name="speed" value="0.6"/></properties></tile>
 <tile id="104"><properties><property name="load" value="platform"/><property name="width" value="2"/><property name="texture" value="platform/platform_2"/><property name="period" value="4"/><property name="acceleration" value="0.1"/></properties></tile>
 <tile id="105"><properties><property name="load" value="platform"/><property name="width" value="3"/><property name="texture" value="platform/platform_3"/><property name="period" value="6"/><property name="acceleration" value="0.1"/></properties></tile>
 <tile id="106"><properties><property name="load" value="platform"/><property name="width" value="2"/><property name="textureAni" value="platform/platform_ani"/><property name="period" value="5"/><property name="acceleration" value="0.1"/><property name="timeOffset" value="1"/></properties></tile>
 <tile id="107"><properties><property name="load" value="attackplatform"/><property name="width" value="2"/><property name="texture" value="platform/attack_2"/><property name="attack" value="side"/><property name="period" value="4"/><property name="acceleration" value="0.1"/></properties></tile>
 <tile id="108"><properties><property name="load" value="hammer"/><property name="texture" value="platform/hammer_1"/><property name="downAccel" value="60"/><property name="downStaySeconds" value="0.6"/><property name="upStaySeconds" value="1.6"/><property name="upVel" value="3"/><property name="doShake" value="true"/></properties></tile>
 <tile id="109"><properties><property name="load" value="hammer"/><property name="width" value="2"/><property name="height" value="2"/><property name="texture" value="platform/hammer_2"/><property name="downAccel" value="40"/><property name="downStaySeconds" value="0.8"/><property name="upStaySeconds" value="2"/><property name="upVel" value="2"/><property name="doShake" value="true"/><property name="timeOffset" value="1"/></properties></tile>
 <tile id="110"><properties><property name="load" value="pushpull"/><property name="texture" value="block/box"/><property name="texture2" value="block/box"/></properties></tile>
 <tile id="111"><properties><property name="load" value="pushpull"/><property name="width" value="2"/><property name="height" value="2"/><property name="texture" value="block/box_2x2"/><property name="texture2" value="block/box_2x2"/></properties></tile>
 <tile id="112"><properties><property name="load" value="pushpull"/><property name="texture" value="block/stone"/><property name="texture2" value="block/stone"/></properties></tile>
 <tile id="113"><properties><property name="load" value="roller"/><property name="texture" value="block/roller"/><property name="texture2" value="block/roller"/></properties></tile>
 <tile id="114"><properties><property name="load" value="wheel"/><property name="texture" value="block/wheel"/><property name="texture2" value="block/wheel"/></properties></tile>
 <tile id="115"><properties><property name="load" value="board"/><property name="texture" value="block/board"/><property name="texture2" value="block/board"/></properties></tile>
 <tile id="116"><properties><property name="load" value="destroyable"/><property name="textureAni" value="block/destroyable"/></properties></tile>
 <tile id="117"><properties><property name="load" value="destroyable"/><property name="width" value="2"/><property name="height" value="2"/><property name="textureAni" value="block/destroyable_2x2"/></properties></tile>
 <tile id="118"><properties><property name="load" value="destruct"/><property name="textureAni" value="block/crumble"/></properties></tile>
 <tile id="119"><properties><property name="load" value="spring"/><property name="texture" value="block/spring"/><property name="texture2ani" value="block/spring_sprung"/></properties></tile>
 <tile id="120"><properties><property name="load" value="gateswitch"/><property name="num" value="1"/><property name="texture" value="block/switch_off"/><property name="texture2" value="block/switch_on"/></properties></tile>
 <tile id="121"><properties><property name="load" value="gateswitch"/><property name="num" value="2"/><property name="texture" value="block/switch_off"/><property name="texture2" value="block/switch_on"/></properties></tile>
 <tile id="122"><properties><property name="load" value="gate"/><property name="num" value="1"/><property name="texture" value="block/gate_closed"/><property name="texture2" value="block/gate_open"/><property name="toTexture2ani" value="block/gate_opening"/></properties></tile>
 <tile id="123"><properties><property name="load" value="gate"/><property name="num" value="2"/><property name="texture" value="block/gate_closed"/><property name="texture2" value="block/gate_open"/><property name="toTexture2ani" value="block/gate_opening"/><property name="delayTo2" value="20"/><property name="revertToMode1after" value="360"/></properties></tile>
 <tile id="124"><properties><property name="load" value="sign"/><property name="type" value="hard"/><property name="texture" value="sign/sign_right"/><property name="textureBack" value="sign/sign_back"/></properties></tile>
 <tile id="125"><properties><property name="load" value="sign"/><property name="type" value="medium"/><property name="texture" value="sign/sign_up"/><property name="textureBack" value="sign/sign_back"/></properties></tile>
 <tile id="126"><properties><property name="load" value="sign"/><property name="type" value="cheat"/><property name="texture" value="sign/sign_left"/><property name="textureBack" value="sign/sign_back"/></properties></tile>
 <tile id="127"><properties><property name="load" value="sign"/><property name="texture" value="sign/sign_right"/><property name="textureBack" value="sign/sign_back"/></properties></tile>
 <tile id="128"><properties><property name="load" value="cannon"/><property name="direction" value="up"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="129"><properties><property name="load" value="cannon"/><property name="direction" value="upright"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="130"><properties><property name="load" value="cannon"/><property name="direction" value="right"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="131"><properties><property name="load" value="cannon"/><property name="direction" value="downright"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="132"><properties><property name="load" value="cannon"/><property name="direction" value="down"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="133"><properties><property name="load" value="cannon"/><property name="direction" value="downleft"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="134"><properties><property name="load" value="cannon"/><property name="direction" value="left"/><property name="texture" value="block/cannon"/></properties></tile>
 <tile id="135"><properties><property name="load" value="cannon"/><property name="direction" value="upleft"/><property name="texture" value="block/cannon"/></properties></tile>
</tileset>
