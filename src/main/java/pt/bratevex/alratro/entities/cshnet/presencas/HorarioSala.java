/*
 * Shows the timetable of one room at a reference instant `now`. The room comes from an encrypted
 * request key, which init decodes; init also fixes `now`, and that moment can be frozen by the key
 * or overridden in test mode. execute and refreshData both run processRequest. That method loads
 * the day's rows through getHorarioDataSet and sorts them into a current slot and upcoming slots.
 * It renders each group as HTML with getAulasDesc and publishes the results into the stage
 * context. getQRCode encodes a freshly generated key for the same room as a PNG. init must run
 * first, because codeSala and `now` are set only there.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import com.google.zxing.WriterException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.csh.HorarioSalaRequest;
import pt.bratevex.alratro.model.csh.HorarioSalaUtil;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.QRCodeUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "Horário da Sala", service = "PresencasService")
@View(target = "cshnet/presencas/HorarioSala.jsp")
@Callback(CallbackType.SAVE_PARAMETERS)
public class HorarioSala {

	/**
	 * Cap on how many upcoming slots getAulasDesc renders; processRequest passes it for the
	 * upcoming list only.
	 */
	private static final int    MAX_NEXT_CLASSES = 2;

	/**
	 * Sentinel that replaces a blank teacher or class name, so both can be compared and used as
	 * map keys; a teacher keyed by it never appears in the rendered teacher list.
	 */
	private static final String NO_DATA          = "<<NO_DATA>>";

	/**
	 * Encrypted room key, decoded in init; the raw value is also published as urlEncodedSalaParam
	 * and quoted in the invalid-room error.
	 */
	@Parameter
	protected String            codeSalaEncrypted;

	@Context
	protected IDIFContext       context;

	@InjectMessages
	protected Map<String, String> messages;

	@InjectALRATRO
	protected ISIGESInstance    alratro;

	/**
	 * init forces this to false unless the configuration enables QR test mode. When on, the hour
	 * and minutes override `now`, testModeDate picks the queried day, and row times are moved onto
	 * the date of `now`.
	 */
	@Parameter(defaultValue = "false")
	@Rule(ruleId = "dependent", parameters = "testModeDate,testModeHour,testModeMinutes")
	protected Boolean           testMode;

	@Parameter
	protected Date              testModeDate;

	@Parameter
	protected Long              testModeHour;

	@Parameter
	protected Long              testModeMinutes;

	/**
	 * Set only by init, and only from a valid key; while it is null, getSala returns null and
	 * processRequest rejects the request.
	 */
	private Long                codeSala     = null;

	/**
	 * Reference instant for the query's day filter, the current or upcoming split and the
	 * current-slot marker; replaced once at the end of init.
	 */
	private Date                now          = new Date();

	/**
	 * True when the key carries a stop time, so `now` is frozen; test mode clears it again.
	 */
	private Boolean             pauseTime    = false;

	/**
	 * Lazily loaded by getSala.
	 */
	private TableSala           sala         = null;

	@Execute
	public void execute() throws Exception {

		processRequest();

	}

	/**
	 * Each map entry is one time slot whose rows share description, start and end, so the first
	 * row supplies the times and description. The remaining rows add classes and teachers. A null
	 * maxItems renders every entry; otherwise rendering stops after that many, e.g. maxItems 2
	 * with five entries gives two slot divs.
	 */
	private String getAulasDesc(LinkedHashMap<String, List<GenericBeanAttributes>> alocacoes, boolean showCurrent,
			Integer maxItems) throws ParseException {

		// These patterns parse the strings built in SQL as a 'YYYY-MM-DD ' prefix followed by the
		// time from manu_csh.min_to_hora; single-letter fields accept padded or unpadded numbers.
		SimpleDateFormat dfDiaHora = new SimpleDateFormat("y-M-d H:m");
		SimpleDateFormat dfSoHora = new SimpleDateFormat("H:mm");

		StringBuffer buffer = new StringBuffer();

		int count = 0;

		for (Map.Entry<String, List<GenericBeanAttributes>> entry : alocacoes.entrySet()) {

			// Never empty: processRequest only creates a list when it immediately adds a row to
			// it.
			GenericBeanAttributes firstElement = entry.getValue().get(0);

			Date startTime = dfDiaHora.parse(firstElement.getAttributeAsString("startdtstr"));
			Date endTime = dfDiaHora.parse(firstElement.getAttributeAsString("enddtstr"));

			// Duration is end minus start in milliseconds, e.g. a 90-minute class gives 5,400,000
			// ms before formatting.
			String duracao = DateUtils.getTimePassedAsFormattedString(endTime.getTime() - startTime.getTime(), true);

			String descricao = firstElement.getAttributeAsString("descricao");

			if (StringUtils.isBlank(descricao)) {
				descricao = messages.get("aulaSemDesc");
			} else {
				descricao = descricao.toUpperCase();
			}

			boolean isCurrent = DateUtils.isDateBetween(now, startTime, endTime);

			// Separar por Docentes
			Map<String, List<String>> docenteTurma = new LinkedHashMap<String, List<String>>();
			List<String> turmas = new ArrayList<String>();
			boolean turmasSemDocente = false;

			for (GenericBeanAttributes alocacao : entry.getValue()) {

				String nomeDocente = alocacao.getAttributeAsString("nm_docente");
				String nomeTurma = alocacao.getAttributeAsString("cd_turma");

				if (StringUtils.isBlank(nomeDocente)) {
					nomeDocente = NO_DATA;
				}
				if (StringUtils.isBlank(nomeTurma)) {
					nomeTurma = NO_DATA;
				}

				// Only rows with a class contribute; a class without a teacher is listed in the
				// description.
				if (!nomeTurma.equals(NO_DATA)) {

					if (!nomeTurma.equals(NO_DATA)) {
						turmas.add(nomeTurma);
					}

					// Classes are grouped per teacher in first-seen order, and a class repeated
					// under the same teacher is kept once.
					List<String> turmasDocente = docenteTurma.get(nomeDocente);

					if (turmasDocente == null) {
						turmasDocente = new ArrayList<String>();
						docenteTurma.put(nomeDocente, turmasDocente);
					}

					if (!turmasDocente.contains(nomeTurma)) {
						// Raised only when a class is newly added under the sentinel teacher, i.e.
						// some class in the slot has no teacher.
						if (nomeDocente.equals(NO_DATA)) {
							turmasSemDocente = true;
						}
						turmasDocente.add(nomeTurma);
					}
				}
			}

			if (!docenteTurma.isEmpty()) {
				// If any class lacks a teacher, every class of the slot is appended to the
				// description. Example: rows (Ana, T1) and (blank, T2) give "DESC(T1, T2)" plus a
				// teacher item "Ana (T1)".
				if (turmasSemDocente && !turmas.isEmpty()) {
					descricao = descricao + "(" + CollectionUtils.listToSeparatedString(turmas, ", ") + ")";
				}

				List<String> docentes = new ArrayList<String>();

				for (Map.Entry<String, List<String>> entryDocente : docenteTurma.entrySet()) {
					if (!entryDocente.getKey().equals(NO_DATA)) {
						docentes.add(entryDocente.getKey() + " ("
								+ CollectionUtils.listToSeparatedString(entryDocente.getValue(), ", ") + ")");
					}
				}

				if (!docentes.isEmpty()) {
					descricao +=
							"<ul class=\"docentes\">" + "<li>" + CollectionUtils.listToSeparatedString(docentes, "</li><li>")
									+ "</li>" + "</ul>";
				}
			}

			// Per-slot markup: start time, optionally preceded by an arrow icon when showCurrent
			// is set and `now` falls inside the slot, then the duration and the description.
			buffer.append("<div class=\"timeSlot\">");
			buffer.append("<div>"
					+ "<p class=\"start\">"
					+ (showCurrent && isCurrent ? "<img style=\"padding-right: 5px;\" src=\"img/icon_nextstep_p.png\"/>"
							: "") + dfSoHora.format(startTime) + "</p>" + "<p class=\"duration\">" + duracao + "</p>" + "</div>");
			buffer.append("<span>");
			buffer.append(descricao);
			buffer.append("</span>");
			buffer.append("</div>");

			// With no limit the counter is never advanced, so the loop covers all entries.
			if (maxItems == null) {
				continue;
			}

			count++;

			if (count >= maxItems) {
				break;
			}
		}

		return buffer.toString();
	}

	/**
	 * Builds Oracle SQL for this room and a single day, restricted to public subjects and public
	 * periods. With the allocations flag set, occupation details are joined too. The description
	 * then falls back from the occupation description to the subject name to the subject code, and
	 * either detail row may match the room. Only the unexecuted data set is returned;
	 * processRequest runs the query.
	 */
	public SQLDataSet getHorarioDataSet() throws HibernateException, IdentityManagerException,
			NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException,
			DataSetException {

		StringBuffer buf = new StringBuffer();

		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			buf.append("select nvl(do.descricao, nvl(dad.DS_DISCIP, dod.cd_discip)) descricao,\n");
		} else {
			buf.append("select dad.ds_discip descricao,\n");
		}
		buf.append("       manu_csd.devolve_nm_docente(da.cd_docente) nm_docente,\n");
		buf.append("       da.cd_turma,\n");
		buf.append("       o.dt_ocupacao,\n");
		// Start and end become text of the form date plus time, with the end computed as start
		// minutes plus class duration; processRequest and getAulasDesc parse these back into
		// Dates.
		buf.append("       to_char(trunc(o.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
		buf.append("       manu_csh.min_to_hora(c.hora_inicio) startDtStr,\n");
		buf.append("       to_char(trunc(o.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
		buf.append("       manu_csh.min_to_hora(c.hora_inicio + o.duracao_aula) endDtStr\n");
		buf.append("  from configuracao_horario c, ocupacoes o\n");
		buf.append("  left outer join detalhe_aula da\n");
		buf.append("    on o.campo_referencia = da.campo_referencia\n");
		buf.append("   and o.dt_ocupacao = da.dt_ocupacao\n");
		buf.append("   and o.nr_ocupacao = da.nr_ocupacao\n");
		buf.append("  left outer join tbdiscip dad\n");
		buf.append("    on dad.cd_discip = da.cd_discip\n");

		// These three checks must agree. The select above and the two filters below
		// refer to do and dod, which exist only when this join is added.
		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			buf.append("  left outer join detalhe_ocupacao do\n");
			buf.append("    on o.campo_referencia = do.campo_referencia\n");
			buf.append("   and o.dt_ocupacao = do.dt_ocupacao\n");
			buf.append("   and o.nr_ocupacao = do.nr_ocupacao\n");
			buf.append("  left outer join tbdiscip dod\n");
			buf.append("    on dod.cd_discip = do.cd_discip\n");
		}

		buf.append(" where c.campo_referencia = o.campo_referencia\n");
		buf.append("   and (dad.cd_publico is null or dad.cd_publico = 'S')\n");

		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			buf.append("   and (dod.cd_publico is null or dod.cd_publico = 'S')\n");
		}
		buf.append("   and (id_periodo is null or\n");
		buf.append("       id_periodo in\n");
		buf.append("       (select id from tbperiodo_horario where cd_publico = 'S'))\n");

		if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
			// getSala() must resolve here or this throws; processRequest checks that before
			// calling.
			buf.append("   and (da.cd_sala = " + getSala().getCodeSala().toString() + " or do.cd_sala = "
					+ getSala().getCodeSala().toString() + ")\n");
		} else {
			buf.append("   and da.cd_sala = " + getSala().getCodeSala().toString() + "\n");
		}

		// In test mode with a date, that date is queried; otherwise the day of `now`. The
		// dd/MM/yyyy format matches the to_date mask.
		if (testMode && (testModeDate != null)) {
			buf.append(" and trunc(o.dt_ocupacao) = to_date('"
					+ new SimpleDateFormat("dd/MM/yyyy").format(testModeDate) + "', 'dd/mm/yyyy')\n");
		} else {
			buf.append(" and trunc(o.dt_ocupacao) = to_date('" + new SimpleDateFormat("dd/MM/yyyy").format(now)
					+ "', 'dd/mm/yyyy')\n");
		}

		// Chronological order keeps rows of one slot adjacent and makes the LinkedHashMaps in
		// processRequest iterate slots by start time, which is what lets the upcoming cap pick the
		// nearest slots.
		buf.append(" order by o.dt_ocupacao, c.hora_inicio, descricao, nm_docente, cd_turma");

		SQLDataSet ds = new SQLDataSet(alratro.getSession(), buf.toString(), SQLDialect.ORACLE);
		ds.setIdAttribute("id");

		return ds;
	}

	public Date getNow() {
		return now;
	}

	public Boolean getPauseTime() {
		return pauseTime;
	}

	/**
	 * Returns null when the room cannot be resolved; otherwise a new key is generated from the
	 * room code rather than reusing the request's key.
	 */
	@OnDocument("qrCode")
	public IDocumentResponse getQRCode() throws CryptoException, WriterException, IOException, DataSetException {

		if (getSala() == null) {
			return null;
		}

		String salaEncrypted = HorarioSalaUtil.generateRequestKey(getSala().getCodeSala());

		BufferedImage image = QRCodeUtils.generateQRCode(salaEncrypted, 512);
		// toByteArray is overridden to hand back the internal buffer without copying it. That
		// buffer can be longer than the written data, so the read below must bound it with size().
		ByteArrayOutputStream output = new ByteArrayOutputStream() {

			@Override
			public synchronized byte[] toByteArray() {
				return this.buf;
			}
		};

		ImageIO.write(image, "png", output);

		ByteArrayInputStream is = new ByteArrayInputStream(output.toByteArray(), 0, output.size());

		DocumentResponseGenericImpl response = new DocumentResponseGenericImpl("salaQRCode.png", "png");
		response.setData(is);

		return response;
	}

	/**
	 * A null codeSala returns null without caching; a lookup that finds nothing also leaves sala
	 * null, so it is retried on the next call.
	 */
	public TableSala getSala() throws DataSetException {

		if (sala == null) {

			if (codeSala == null) {
				return null;
			}

			sala = alratro.getCSH().getTableSalaDataSet().get(codeSala.toString());
		}

		return sala;
	}

	@Init
	public void init() throws CryptoException, ConfigurationException, UnsupportedEncodingException {

		// Test mode is honoured only when configuration enables it, whatever the request parameter
		// says.
		if (!CSHHorariosConfiguration.getInstance().getQrCodeModoTestesAtivo()) {
			testMode = false;
		}
		
		Calendar dateToSeeCal = Calendar.getInstance();
		dateToSeeCal.setTime(now);

		// A valid key supplies the room; if it also carries a stop time, the clock is frozen at
		// that date and pauseTime is set.
		HorarioSalaRequest result = HorarioSalaUtil.validateRequestKey(codeSalaEncrypted, context);

		if (result.isValid()) {
			codeSala = result.getCodeSala();

			if (result.isStopTime()) {
				dateToSeeCal.setTime(result.getDateToSee());
				pauseTime = true;
			}

		} else {
			codeSala = null;
		}

		// Both hour and minutes are needed. The override starts from the current wall clock, so
		// neither testModeDate nor a frozen date applies, and seconds are kept. Example: hour 14
		// and minutes 5 give today at 14:05 with the current seconds.
		if (testMode && (testModeHour != null) && (testModeMinutes != null)) {
			dateToSeeCal.setTime(new Date());
			dateToSeeCal.set(Calendar.HOUR_OF_DAY, testModeHour.intValue());
			dateToSeeCal.set(Calendar.MINUTE, testModeMinutes.intValue());
			pauseTime = false;
			System.out.println("Now: " + DateUtils.dateToTimestampString(dateToSeeCal.getTime()));
		}
		
		// Assigned last so every later method sees the final, possibly frozen or overridden,
		// instant.
		now = dateToSeeCal.getTime();
	}

	/**
	 * Fails with BusinessException for an unresolved room. It then publishes header values,
	 * classifies the day's rows and renders both lists inside a transaction.
	 */
	private void processRequest() throws BusinessException, DataSetException, UnsupportedEncodingException,
			HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException,
			ALRATROException, ConfigurationException {

		if (getSala() == null) {
			throw new BusinessException("A sala \""
					+ StringUtils.nvl(StringUtils.toStringOrNull(codeSala), "\u00abempty\u00bb") + "\" [" + codeSalaEncrypted
					+ "] não é válida!");
		}

		SimpleDateFormat dfDiaHora = new SimpleDateFormat("y-M-d H:mm");
		SimpleDateFormat dfHora = new SimpleDateFormat("H:mm");

		alratro.getSession().beginTransaction();

		String descSala = getSala().getDescSala();

		// A non-blank abbreviation is preferred over the full room description.
		if (StringUtils.isNotBlank(getSala().getDescAbreviatura())) {
			descSala = getSala().getDescAbreviatura();
		}

		context.addStageResult("nowTimeStr", dfHora.format(now));
		context.addStageResult("salaDesc", descSala);

		Locale ptLocale = new Locale("pt", "PT");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);

		// Two-digit year: a year ending in 07 is published as 7.
		int year = calendar.get(Calendar.YEAR) % 100;
		int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Abbreviated month and weekday names in Portuguese.
		String month = new SimpleDateFormat("MMM", ptLocale).format(calendar.getTime());
		String dayOfWeek = new SimpleDateFormat("EEE", ptLocale).format(calendar.getTime());

		context.addStageResult("year", year);
		context.addStageResult("dayMonth", dayMonth);
		context.addStageResult("month", month);
		context.addStageResult("dayOfWeek", dayOfWeek);
		context.addStageResult("urlEncodedSalaParam", codeSalaEncrypted);

		LinkedHashMap<String, List<GenericBeanAttributes>> aulaAtual = new LinkedHashMap<String, List<GenericBeanAttributes>>();
		LinkedHashMap<String, List<GenericBeanAttributes>> proximasAula =
				new LinkedHashMap<String, List<GenericBeanAttributes>>();

		// Grace period from configuration, in minutes, converted to milliseconds; e.g. 10 becomes
		// 600,000.
		long tolerancia =
				(CSHHorariosConfiguration.getInstance().getQrCodeMostrarAulaComoAtivaAte() * 60L) * 1000L;

		try {
			// True while aulaAtual holds only classes that have already ended but are still inside
			// the grace period; a class that is actually running then discards them.
			boolean adicionadoPelaTolerancia = false;
			
			for (GenericBeanAttributes aula : getHorarioDataSet().query().asList()) {

				Date startTime = dfDiaHora.parse(aula.getAttributeAsString("startdtstr"));
				Date endTime = dfDiaHora.parse(aula.getAttributeAsString("enddtstr"));

				// A test date may query another day, so row times are moved onto the date of `now`
				// before comparing.
				if (testMode){
					startTime = toCurrentDay(startTime);
					endTime = toCurrentDay(endTime);
				}
				
				// Rows sharing description, start and end text form one slot, so several teachers
				// or classes of one lecture are rendered together.
				String idUnico =
						aula.getAttributeAsString("descricao") + ":" + aula.getAttributeAsString("startdtstr") + ":"
								+ aula.getAttributeAsString("enddtstr");

				List<GenericBeanAttributes> aulasDiscip;

				// Running now, bounds inclusive; this branch wins over the grace-period branch
				// below.
				if ((now.getTime() >= startTime.getTime()) && (now.getTime() <= endTime.getTime())) {

					if (adicionadoPelaTolerancia) {
						aulaAtual.clear();
						adicionadoPelaTolerancia = false;
					}

					aulasDiscip = aulaAtual.get(idUnico);

					if (aulasDiscip == null) {
						aulasDiscip = new ArrayList<GenericBeanAttributes>();
						aulaAtual.put(idUnico, aulasDiscip);
					}

					aulasDiscip.add(aula);

				} else if ((aulaAtual.isEmpty() || aulaAtual.containsKey(idUnico)) && (now.getTime() >= startTime.getTime()) && 
						(now.getTime() <= endTime.getTime() + tolerancia)) {

					// Reached for a class that ended, when now is at most the grace period past
					// its end, and only if no slot is current yet or it is this same slot.
					// Example: grace 10 minutes, end 10:00, now 10:05.
					aulasDiscip = aulaAtual.get(idUnico);

					if (aulasDiscip == null) {
						aulasDiscip = new ArrayList<GenericBeanAttributes>();
						aulaAtual.put(idUnico, aulasDiscip);
					}

					aulasDiscip.add(aula);
					adicionadoPelaTolerancia = true;

				} else if (startTime.getTime() >= now.getTime()) {
					// Starts at or after now. Classes that ended before the grace period fall
					// through every branch and are dropped.
					aulasDiscip = proximasAula.get(idUnico);

					if (aulasDiscip == null) {
						aulasDiscip = new ArrayList<GenericBeanAttributes>();
						proximasAula.put(idUnico, aulasDiscip);
					}

					aulasDiscip.add(aula);
				}
			}

			// The current slots are rendered without a limit; upcoming slots are capped.
			String aulaAtualStr = getAulasDesc(aulaAtual, false, null);
			String proximaAulaStr = getAulasDesc(proximasAula, false, MAX_NEXT_CLASSES);

			// "ocupada" is published only when something is current.
			if (StringUtils.isNotBlank(aulaAtualStr)) {
				context.addStageResult("aulaAtual", aulaAtualStr);
				context.addStageResult("ocupada", "true");
			} else {
				context.addStageResult("aulaAtual", messages.get("nenhumaAulaAtualmente"));
			}

			context.addStageResult("proximaAula", proximaAulaStr);

			// The end-of-day message replaces the upcoming text only when both lists are empty.
			if (StringUtils.isBlank(proximaAulaStr) && StringUtils.isBlank(aulaAtualStr)) {
				context.addStageResult("proximaAula", messages.get("naoHaMaisAulaParaODiaDeHoje"));
			}
			// Counts distinct slots, not rows.
			context.addStageResult("totalCurrent", aulaAtual.size());

		} catch (ParseException e) {
			throw new BusinessException("Bad date conversion", e);
		}

		alratro.getSession().getTransaction().commit();
	}

	/**
	 * Re-runs processRequest to refresh the stage results and returns null. This method does not
	 * recompute `now`.
	 */
	@OnAJAX("refreshData")
	public Map<String, Object> refreshData() throws BusinessException, UnsupportedEncodingException, HibernateException,
			IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, DataSetException,
			ALRATROException, ConfigurationException {

		processRequest();

		return null;
	}
	
	/**
	 * Keeps the time of day of the given date and takes year, month and day from `now`, e.g. 9:00
	 * on any date becomes 9:00 on the day of `now`.
	 */
	private Date toCurrentDay(Date date){
		
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(now);
		
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.setTime(date);
		tmpCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
		tmpCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
		tmpCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));
		
		return tmpCal.getTime();		
	}
}
