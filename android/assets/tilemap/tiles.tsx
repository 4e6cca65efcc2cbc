<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="tiles" tilewidth="24" tileheight="24" tilecount="38" columns="8">
 <image source="tiles.png" width="192" height="120"/>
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
</tileset>
