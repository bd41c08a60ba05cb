/*
 * Standalone program that writes an iCalendar file with three hard-coded events using ical4j. It
 * creates the target file and builds a Calendar with product id, version 2.0 and Gregorian scale
 * properties. For each event, start and end times are set on java.util.Calendar instances and
 * converted to ical4j DateTime values, and a VEvent with location and description is added. The
 * same inicio and fim variables are reassigned for each event. The calendar is then written to the
 * file with validation switched off.
 */
package pt.bratevex.alratro.entities.cshnet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.validate.ValidationException;

public class TesteIcal {
		
	/**
	 * The declared URISyntaxException is the only exception that leaves main, because I/O and
	 * validation errors are printed instead. A failed file creation still lets the program
	 * continue, while a failed stream open returns before anything is written.
	 */
	public static void main(String[] args) throws URISyntaxException {
		
		String calFile = "/home/exampleuser/TestCalendar.ics";
		
		File arquivoCal = new File(calFile);
		
		try {
			// createNewFile returns false, without error, when the file already exists. The later
			// FileOutputStream overwrites it either way.
			arquivoCal.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		Calendar calendario = new Calendar();
		
		// These three calendar-level properties are set before any event is added. The iCalendar
		// format requires PRODID and VERSION on every calendar.
		calendario.getProperties().add(new ProdId("-//Ben Fortuna//iCal4j 1.0//EN"));
        calendario.getProperties().add(Version.VERSION_2_0);
        calendario.getProperties().add(CalScale.GREGORIAN);
                
        // Initialize a new GregorianCalendar instance
        java.util.Calendar inicio = new GregorianCalendar();
        // getInstance returns a calendar in the default time zone holding the current instant.
        // Only the fields set below are overwritten.
        inicio = java.util.Calendar.getInstance();
        
        inicio.set(java.util.Calendar.YEAR, 2023);
        // MONTH is zero-based, so the named constant is used rather than a raw number.
        inicio.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        inicio.set(java.util.Calendar.DAY_OF_MONTH, 21);
        
        // HOUR_OF_DAY uses 24-hour time, so 15:20 to 16:30 gives a 70-minute event.
        inicio.set(java.util.Calendar.HOUR_OF_DAY, 15);
        inicio.set(java.util.Calendar.MINUTE, 20);
        // Clearing SECOND puts the start on the minute; the end time below is handled the same
        // way.
        inicio.clear(java.util.Calendar.SECOND);
        
        DateTime inicioDaReuniao = new DateTime(inicio.getTime());

        java.util.Calendar fim = new GregorianCalendar();
        fim = java.util.Calendar.getInstance();
        
        fim.set(java.util.Calendar.YEAR, 2023);
        fim.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        fim.set(java.util.Calendar.DAY_OF_MONTH, 21);
        
        fim.set(java.util.Calendar.HOUR_OF_DAY, 16);
        fim.set(java.util.Calendar.MINUTE, 30);
        fim.clear(java.util.Calendar.SECOND);
        
        DateTime fimDaReuniao = new DateTime(fim.getTime());
                
        // The third argument becomes the event's SUMMARY, and start and end become DTSTART and
        // DTEND.
        VEvent evento = new VEvent(inicioDaReuniao, fimDaReuniao, "Evento cheio de vento");
                
        evento.getProperties().add(new Location("Sala ali ao lado"));
        evento.getProperties().add(new Description("Bora lá malta, todos a participar"));
              
        calendario.getComponents().add(evento);
        
        
        // The second event reuses the variables with exactly the same time span as the first, so
        // the two events overlap.
        inicio = new GregorianCalendar();
        inicio = java.util.Calendar.getInstance();
        
        inicio.set(java.util.Calendar.YEAR, 2023);
        inicio.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        inicio.set(java.util.Calendar.DAY_OF_MONTH, 21);
        
        inicio.set(java.util.Calendar.HOUR_OF_DAY, 15);
        inicio.set(java.util.Calendar.MINUTE, 20);
        inicio.clear(java.util.Calendar.SECOND);
        
        inicioDaReuniao = new DateTime(inicio.getTime());

        fim = new GregorianCalendar();
        fim = java.util.Calendar.getInstance();
        
        fim.set(java.util.Calendar.YEAR, 2023);
        fim.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        fim.set(java.util.Calendar.DAY_OF_MONTH, 21);
        
        fim.set(java.util.Calendar.HOUR_OF_DAY, 16);
        fim.set(java.util.Calendar.MINUTE, 30);
        fim.clear(java.util.Calendar.SECOND);
        
        fimDaReuniao = new DateTime(fim.getTime());
                
        evento = new VEvent(inicioDaReuniao, fimDaReuniao, "ESD1 - Evento - Marta Modelo");
        
        // Location and Description carry identical multi-line text, with parts separated by \n and
        // blank lines between them.
        evento.getProperties().add(new Location("ESD1\nEvento\n\n\nMarta Modelo"));
        evento.getProperties().add(new Description("ESD1\nEvento\n\n\nMarta Modelo"));
              
        calendario.getComponents().add(evento);
        
        
        inicio = new GregorianCalendar();
        inicio = java.util.Calendar.getInstance();
        
        inicio.set(java.util.Calendar.YEAR, 2023);
        inicio.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        inicio.set(java.util.Calendar.DAY_OF_MONTH, 22);
        
        // The third event falls on the following day, from 20:00 to 23:30, lasting 210 minutes.
        inicio.set(java.util.Calendar.HOUR_OF_DAY, 20);
        inicio.set(java.util.Calendar.MINUTE, 0);
        inicio.clear(java.util.Calendar.SECOND);
        
        inicioDaReuniao = new DateTime(inicio.getTime());

        fim = new GregorianCalendar();
        fim = java.util.Calendar.getInstance();
        
        fim.set(java.util.Calendar.YEAR, 2023);
        fim.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        fim.set(java.util.Calendar.DAY_OF_MONTH, 22);
        
        fim.set(java.util.Calendar.HOUR_OF_DAY, 23);
        fim.set(java.util.Calendar.MINUTE, 30);
        fim.clear(java.util.Calendar.SECOND);
        
        fimDaReuniao = new DateTime(fim.getTime());
                
        evento = new VEvent(inicioDaReuniao, fimDaReuniao, "Evento Natal Empresa");
        
        evento.getProperties().add(new Location("Já não me lembro onde é"));
        evento.getProperties().add(new Description("Guarda uma febra para mim"));
              
        calendario.getComponents().add(evento);
		
        CalendarOutputter outputter = new CalendarOutputter();
        // With validation off, the calendar is written without ical4j checking its properties and
        // components first.
        outputter.setValidating(false);
		
        FileOutputStream fout = null;
        try {
            // Opening the stream creates or truncates the file, and an exception here ends main
            // early.
            fout = new FileOutputStream(calFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Writes the whole calendar in iCalendar text form, and any failure is only printed.
            outputter.output(calendario, fout);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        }
	}

}
