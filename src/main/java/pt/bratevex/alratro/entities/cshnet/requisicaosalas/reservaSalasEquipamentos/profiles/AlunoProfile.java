/*
 * Ties the workflow's "Aluno" profile to a room reservation and to the logged-in user. The user's
 * preferences, read from the execution context, give the business ID and the access check. The
 * reservation stored as the workflow's business object gives the student whose details are shown.
 * Instance info is built by the shared helper in FuncionarioProfile, and the list method just
 * wraps the single result. Every method catches its own exceptions, prints them and falls back to
 * null, an empty list or false.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowProfileInstanceInfo;
import pt.bratevex.alratro.model.data.cse.AlunosId;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.IBeanAttributes;

public class AlunoProfile extends AbstractProfileDefinition
{
	public AlunoProfile()
	{
		// Only the display name "Aluno" and the class's simple name are given here; the two null
		// arguments are passed through to the base profile as they stand.
		super("Aluno", null, AlunoProfile.class.getSimpleName(), null);
	}

	/**
	 * Returns the student code only when the current user's preferences mark them as a student;
	 * any other user, missing preferences or an exception gives null.
	 */
	@Override
	public String getBusinessID(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		try
		{
			NetpaPreferences netpaUserPreferences = NetpaUserPreferences.getUserPreferences(workflowContext.getContext());
			if (netpaUserPreferences != null && netpaUserPreferences.isAluno())
				return netpaUserPreferences.getCodeAluno();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The student linked to the reservation supplies the Individuo, which
	 * FuncionarioProfile.getProfileInstanceInfo turns into ID, name and email. A business object
	 * that is not a ReservaSalas throws ClassCastException, which is caught, so the result is
	 * null.
	 */
	@Override
	public WorkflowProfileInstanceInfo<? extends IBeanAttributes> getInstanceInfo(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		WorkflowProfileInstanceInfo<?> result = null;
		
		
		try 
		{
			ReservaSalas reservaSalas  = (ReservaSalas) workflowAPIInstance.getBusinessObject();
			
			if (reservaSalas != null && reservaSalas.getAlunos() != null)
				result = FuncionarioProfile.getProfileInstanceInfo(profile, reservaSalas.getAlunos().getIndividuo());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// The unchecked cast only narrows the wildcard type for the override signature; the value
		// may still be null.
		return (WorkflowProfileInstanceInfo<? extends IBeanAttributes>) result;
	}

	/**
	 * Yields an empty list when getInstanceInfo returns null, otherwise a list holding that one
	 * instance.
	 */
	@Override
	public List<WorkflowProfileInstanceInfo<?>> getInstancesInfo(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		List<WorkflowProfileInstanceInfo<?>> results = new ArrayList<>();

		WorkflowProfileInstanceInfo<?> instance = getInstanceInfo(workflowAPIInstance, workflowContext, profile);

		if (instance != null)
			results.add(instance);

		return results;
	}

	/**
	 * A student passes only if both the student code and the course code on the reservation match
	 * the user's preferences, compared as strings. For example, a reservation with student 1234 on
	 * course 9 matches preferences "1234" and "9", but fails if the user's course is "10". A null
	 * code on the reservation throws inside the try and gives false.
	 */
	@Override
	public boolean validateProfile(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowExecutionContext)
	{
		boolean result = false;
		try
		{
			NetpaPreferences netpaUserPreferences = NetpaUserPreferences.getUserPreferences(workflowExecutionContext.getContext());
			ReservaSalas reservaSalas = (ReservaSalas)workflowAPIInstance.getBusinessObject();
			if (reservaSalas != null)
				if (netpaUserPreferences != null && netpaUserPreferences.isAluno())
				{
					AlunosId alunoId = reservaSalas.getAlunosId();
					if(alunoId != null)
						result = alunoId.getCodeAluno().toString().equals(netpaUserPreferences.getCodeAluno())
								&& alunoId.getCodeCurso().toString().equals(netpaUserPreferences.getCodeCurso());
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
